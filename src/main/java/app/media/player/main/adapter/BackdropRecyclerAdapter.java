/*
 * Shows the seasons of a series as tiles, where each item is one season's episode list. The
 * caption and the backdrop come from that list's first episode. Tiles reuse ContentRows.Tile, and
 * a size set through the setters overrides the layout on every bind when it is above zero. A click
 * casts the context to RecyclerViewHost, so the list has to live inside that activity.
 */
package app.media.player.main.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.FocusHandlers;

import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.client.main.data.adapter.ContentRows.Tile;
import app.media.player.main.model.SeriesItem;
import iptv.player.app.series.ui.RecyclerViewHost;

/**
 * The season tiles of a series (R.id.seriesHeaderList): the first episode's still as backdrop and
 * "Season N"; a pick shows that season's episodes. Sizes come from the custom layout's "scroll" entry.
 */
public class BackdropRecyclerAdapter extends RecyclerView.Adapter<Tile> {
    /**
     * One inner list per season; each must hold at least one episode, because getFirst throws
     * NoSuchElementException on an empty list.
     */
    private final LinkedList<LinkedList<SeriesItem>> data;

    public BackdropRecyclerAdapter(LinkedList<LinkedList<SeriesItem>> data) {
        this.data = data;
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        return Tile.inflate(parent);
    }

    @Override
    public void onBindViewHolder(Tile tile, int position) {
        final LinkedList<SeriesItem> season = data.get(position);
        // Zero, the default, keeps the layout's own size; the value is reapplied on each bind, so
        // recycled tiles stay consistent.
        if (width > 0) tile.itemView.getLayoutParams().width = width;
        if (height > 0) tile.itemView.getLayoutParams().height = height;
        // The single-argument setTextSize takes scaled-pixel units.
        if (textHeight > 0) tile.text.setTextSize(textHeight);
        // A season stored as "2" gives "Season 2"; a null season gives "Season null".
        tile.text.setText("Season " + season.getFirst().getSeason());
        Constants.picasso.load(season.getFirst().getImage()).into(tile.image);
        tile.itemView.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
        // Hands the whole captured list to the host, which shows that season's episodes.
        tile.itemView.setOnClickListener(v -> ((RecyclerViewHost) v.getContext()).showSeason(season));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private GridLayoutManager layoutManager;
    private int height;
    private int textHeight;
    private int width;

    public void setGridLayoutManager(GridLayoutManager value) {
        this.layoutManager = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setTxtHeight(int value) {
        this.textHeight = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }
}
