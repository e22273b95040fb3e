package com.brivetor.player.common;

import android.widget.ImageView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;

import app.forum.client.data.model.DataParams;
import iptv.player.app.live.model.LiveStream;
import iptv.player.app.series.model.SearchFilter;

/**
 * The local filter and A–Z order of a list of channels, movies or series: the list an adapter shows
 * is narrowed in place to the items whose name holds the query (any case; a blank query shows all)
 * and put in name order while the sort image is on. Serves the search screen and the custom live TV,
 * movie and series lists.
 */
public class NameFilter {
    private final LinkedList all;
    private final LinkedList shown;
    private final RecyclerView.Adapter<?> adapter;
    private String query = "";
    private boolean sorted;

    /** shown: the list the adapter shows, all of it at first. */
    public NameFilter(LinkedList shown, RecyclerView.Adapter<?> adapter) {
        this.all = new LinkedList(shown);
        this.shown = shown;
        this.adapter = adapter;
    }

    private static String name(Object item) {
        return item instanceof LiveStream ? ((LiveStream) item).getName()
                : item instanceof SearchFilter ? ((SearchFilter) item).getName() : ((DataParams) item).getName();
    }

    /** Shows the items whose name holds the text, in any case. */
    public void filter(String query) {
        this.query = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (Object item : all) {
            if (name(item).toLowerCase(Locale.ROOT).contains(this.query)) {
                shown.add(item);
            }
        }
        if (sorted) {
            shown.sort(Comparator.comparing(NameFilter::name, String.CASE_INSENSITIVE_ORDER));
        }
        adapter.notifyDataSetChanged();
    }

    /** A click on the image turns the A–Z order on and off. */
    public void setsortImage(ImageView value) {
        value.setOnClickListener(v -> {
            sorted = !sorted;
            filter(query);
        });
    }

    /** Takes the custom layout's "search" box (a submitted query filters) and "sortorder" image, where it has them. */
    public void wire(Hashtable<String, Object> views) {
        if (views.get("search") instanceof SearchView) {
            ((SearchView) views.get("search")).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String text) {
                    filter(text);
                    return false;
                }

                /** A cleared box submits nothing, so it shows all again here. */
                @Override
                public boolean onQueryTextChange(String text) {
                    if (text.trim().isEmpty()) {
                        filter(text);
                    }
                    return false;
                }
            });
        }
        if (views.get("sortorder") instanceof ImageView) {
            setsortImage((ImageView) views.get("sortorder"));
        }
    }

    /** Drops an item that has left the screen's set (a favourite removed), so no filter brings it back. */
    public void remove(Object item) {
        all.remove(item);
    }
}
