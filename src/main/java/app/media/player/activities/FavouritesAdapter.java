package app.media.player.activities;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import iptv.player.app.live.model.LiveStream;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.vod.adapters.MovieRowAdapter;

/**
 * The home menu's favourites row: channels, movies and series as the menu's filter types allow.
 * A channel plays and a series opens through the home menu; a movie plays as in the movie rows.
 */
public class FavouritesAdapter extends MovieRowAdapter {
    private String filterTypes;

    public FavouritesAdapter(LinkedList data) {
        super(data);
    }

    @Override
    protected void show(Poster poster, Object item) {
        if (item instanceof LiveStream) {
            LiveStream channel = (LiveStream) item;
            poster.show(channel.getStreamIcon(), channel.getName(), v -> mainMenu.playChannel(channel.getStreamId()));
        } else if (item instanceof SearchFilter) {
            SearchFilter series = (SearchFilter) item;
            poster.show(series.getCover(), series.getName(), v -> mainMenu.retrieveSeries(series.getSeriesId()));
        } else {
            super.show(poster, item);
        }
    }

    public void setFilterTypes(String value) {
        this.filterTypes = value;
    }

    /** The menu sets this adapter on the row itself; nothing to keep. */
    public void setParentRecyclerview(RecyclerView value) {
    }

    public String getFilterTypes() {
        return filterTypes;
    }
}
