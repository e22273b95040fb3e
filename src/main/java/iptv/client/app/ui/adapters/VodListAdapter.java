package iptv.client.app.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.NameFilter;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.VODPlay;

import java.util.LinkedList;

import app.forum.client.data.model.DataParams;
import iptv.client.app.ui.common.SearchAllActivity;
import iptv.player.app.live.model.LiveStream;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.vod.adapters.MovieRowAdapter;

/**
 * The search screen's grid of found channels, movies and series, narrowed by a local filter and
 * in A–Z order while the sort image is on. A pick remembers its place on the screen, then plays the
 * channel, opens the series or plays the movie.
 */
public class VodListAdapter extends MovieRowAdapter {
    private final NameFilter names;
    private GridLayoutManager layoutManager;
    private SearchAllActivity searchList;
    private UserAccount user;

    public VodListAdapter(LinkedList data) {
        super(null);
        setMovies(data);
        names = new NameFilter(data, this);
    }

    @Override
    protected void show(Poster poster, Object item) {
        if (item instanceof LiveStream) {
            LiveStream channel = (LiveStream) item;
            poster.show(channel.getStreamIcon(), channel.getName(), pick(poster, () -> searchList.playChannel(channel.getStreamId())));
        } else if (item instanceof SearchFilter) {
            SearchFilter series = (SearchFilter) item;
            poster.show(series.getCover(), series.getName(), pick(poster, () -> searchList.retrieveSeries(series.getSeriesId())));
        } else {
            DataParams movie = (DataParams) item;
            poster.show(movie.getMovie_image(), movie.getName(), pick(poster, () -> searchList.startActivity(new Intent(searchList, VODPlay.class)
                    .putExtra("user", user).putExtra("id", movie.getStreamId()).putExtra("extension", movie.getContainerExtension()))));
        }
    }

    /** Remembers the picked place for the screen's return (position), then acts. */
    private View.OnClickListener pick(Poster poster, Runnable action) {
        return v -> {
            searchList.position = poster.getAdapterPosition();
            action.run();
        };
    }

    /** Shows the results whose name holds the text, in any case. */
    public void filter(String query) {
        names.filter(query);
    }

    /** A click on the image turns the A–Z order on and off. */
    public void setsortImage(ImageView value) {
        names.setsortImage(value);
    }

    /** Brings the row of the item picked before back to the top. */
    public void scrollToOriginalPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** The screen shows search results only; nothing to keep. */
    public void setFavourites(boolean value) {
    }

    public void setGridLayoutManager(GridLayoutManager value) {
        this.layoutManager = value;
    }

    /** The screen sets this adapter on the list itself; nothing to keep. */
    public void setParentRecyclerview(RecyclerView value) {
    }

    public void setSearchList(SearchAllActivity value) {
        this.searchList = value;
    }

    @Override
    public void setUser(UserAccount value) {
        super.setUser(value);
        this.user = value;
    }
}
