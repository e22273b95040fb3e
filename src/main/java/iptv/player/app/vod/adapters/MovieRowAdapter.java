/*
 * Binds a list of movie records to poster views in a row; a click on a poster starts VODPlay for
 * that movie. Before binding, the owner sets through setters the context used to start the player,
 * the account, the layout manager, and pixel sizes applied to each new poster. On focus, a poster
 * changes its highlight and, when a layout manager is set, scrolls the row so the focused poster
 * sits at its start. show(Poster, Object) is protected and takes an untyped item, so a subclass
 * can bind other kinds of records onto the same poster.
 */
package iptv.player.app.vod.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.FocusHandlers;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.forum.client.data.model.DataParams;
import app.vod.ui.R;
import iptv.player.app.MainMenuActivity;

/**
 * A row of movie posters on the home menu (recently added, random picks). A pick plays the movie.
 * Sizes are the builder's pixels; the focused poster is brought to the row's start.
 */
public class MovieRowAdapter extends RecyclerView.Adapter<MovieRowAdapter.Poster> {
    /**
     * Drawn while a poster loads and when a movie has no image URL; public and set directly.
     */
    public Drawable holderImage;
    public int numberRecords;
    protected MainMenuActivity mainMenu;
    private Context context;
    private UserAccount user;
    /**
     * A raw list; show casts each entry to DataParams.
     */
    private LinkedList data;
    private String randomShit;
    /**
     * Poster image height and width in pixels, and the title's text size; 0 or less keeps the
     * layout's values.
     */
    private int height;
    private int width;
    private int textHeight;
    private LinearLayoutManager layoutManager;

    public MovieRowAdapter(LinkedList data) {
        this.data = data;
    }

    public class Poster extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Poster(View view) {
            super(view);
            image = view.findViewById(R.id.poster_image);
            title = view.findViewById(R.id.poster_title);
        }

        /** Shows a poster (the placeholder while loading or without one) and its title; a click runs pick. */
        public void show(String url, String name, View.OnClickListener pick) {
            // Needs Constants.picasso set. An empty or null URL becomes a null load, which leaves
            // the placeholder shown.
            Constants.picasso.load(TextUtils.isEmpty(url) ? null : url).placeholder(holderImage).into(image);
            title.setText(name);
            itemView.setOnClickListener(pick);
        }
    }

    @Override
    public Poster onCreateViewHolder(ViewGroup parent, int viewType) {
        Poster poster = new Poster(LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_item, parent, false));
        // Sizes are applied only when a holder is created, and recycled holders keep them, so
        // setter calls after the views exist affect only new posters.
        if (width > 0) {
            poster.image.getLayoutParams().width = width;
        }
        if (height > 0) {
            poster.image.getLayoutParams().height = height;
        }
        if (textHeight > 0) {
            // setTextSize reads this int as scaled pixels.
            poster.title.setTextSize(textHeight);
        }
        return poster;
    }

    @Override
    public void onBindViewHolder(Poster poster, int position) {
        // A fresh focus listener on each bind; it reads the holder's current adapter position when
        // focus arrives.
        poster.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            FocusHandlers.ImageViewHandler.onFocusChange(v, hasFocus);
            if (hasFocus && layoutManager != null) {
                // Offset 0 places the focused poster at the row's start.
                layoutManager.scrollToPositionWithOffset(poster.getAdapterPosition(), 0);
            }
        });
        show(poster, data.get(position));
    }

    /** Shows one movie; a pick plays it. */
    protected void show(Poster poster, Object item) {
        DataParams movie = (DataParams) item;
        // A click needs the context set. The player gets the account, stream id and container
        // extension; for example, id "123" with "mkv" plays 123.mkv.
        poster.show(movie.getMovie_image(), movie.getName(), v -> context.startActivity(new Intent(context, VODPlay.class)
                .putExtra("user", user).putExtra("id", movie.getStreamId()).putExtra("extension", movie.getContainerExtension())));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public void setRandomShit(String value) {
        this.randomShit = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setLinearLayoutManager(LinearLayoutManager value) {
        this.layoutManager = value;
    }

    public void setMainMenu(MainMenuActivity value) {
        this.mainMenu = value;
    }

    /**
     * Replaces the list without notifying; the row redraws only after a notify call on the
     * adapter.
     */
    public void setMovies(LinkedList value) {
        this.data = value;
    }

    public void setTextHeight(int value) {
        this.textHeight = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public String getRandomShit() {
        return randomShit;
    }
}
