/*
 * Shows a list of series entries as grid tiles, each with the entry's name and its cover loaded
 * through the shared Picasso instance. A click starts RecyclerViewHost with the account and the
 * picked entry as extras. The nested Tile holder inflates menu_tile, and other adapters reuse it
 * through its static inflate. The account is read only when a tile is clicked, so setUser only has
 * to run before the first click, not before binding.
 */
package app.client.main.data.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.FocusHandlers;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.vod.ui.R;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.series.ui.RecyclerViewHost;

/** The series grid of SeriesActivity2: cover and name; a pick opens the series (RecyclerViewHost). */
public class ContentRows extends RecyclerView.Adapter<ContentRows.Tile> {
    private final LinkedList<SearchFilter> data;
    /**
     * Read inside the click lambda at click time, so a later setUser also reaches tiles that are
     * already bound; until it is set, the "user" extra is null.
     */
    private UserAccount user;

    public ContentRows(LinkedList<SearchFilter> data) {
        this.data = data;
    }

    /** A menu_tile (image under a caption); the season tiles of BackdropRecyclerAdapter use it too. */
    public static class Tile extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView text;

        private Tile(View view) {
            super(view);
            image = view.findViewById(R.id.tile_image);
            text = view.findViewById(R.id.tile_text);
        }

        public static Tile inflate(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the view itself; the parent is
            // passed only so the layout's own size attributes are kept.
            return new Tile(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_tile, parent, false));
        }
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        return Tile.inflate(parent);
    }

    @Override
    public void onBindViewHolder(Tile tile, int position) {
        final SearchFilter series = data.get(position);
        tile.text.setText(series.getName());
        Constants.picasso.load(series.getCover()).into(tile.image);
        // Set on every bind because recycled tiles keep the listeners of their last position until
        // they are replaced here.
        tile.itemView.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
        // The lambda captures this position's entry, so a recycled tile opens whatever it was last
        // bound to.
        tile.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), RecyclerViewHost.class)
                .putExtra("user", user).putExtra("seriesheader", series)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }
}
