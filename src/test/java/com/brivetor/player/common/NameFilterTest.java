/*
 * A Robolectric test checks that the VOD, live TV and series category screens narrow their lists
 * to the search box text. It also checks that the VOD screen's A-to-Z image toggles name order.
 * The test logs into the custom domain, loads the catalogue through Harness.catalogue, and starts
 * each screen for one category. Before that it turns on three static CategoryLayoutBuilder flags,
 * which the finally block turns off. Helpers find views by walking the tree under
 * R.id.rootactivity with a predicate, and read the shown names by binding each position into a new
 * holder.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import app.client.main.data.adapter.ContentRows;
import app.iptv.tv.ui.catchup.TvChannelAdapter;
import app.media.player.vod.adapter.ContentAdapter;
import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.player.app.live.ui.TvActivity;
import iptv.player.app.series.ui.SeriesActivity2;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;

@RunWith(RobolectricTestRunner.class)
public class NameFilterTest {

    /** The screen's list whose adapter is of the type, once it has items. */
    private static RecyclerView list(Activity screen, Class<?> adapter) throws Exception {
        // The predicate needs an adapter of the given type with at least one item, so waiting on
        // it also waits for the data.
        Predicate<View> shown = v -> v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())
                && ((RecyclerView) v).getAdapter().getItemCount() > 0;
        Harness.waitFor(() -> Harness.find(screen.findViewById(R.id.rootactivity), shown) != null);
        return (RecyclerView) Harness.find(screen.findViewById(R.id.rootactivity), shown);
    }

    /** The names the list shows (view textId of each item, bound as the list binds it). */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A new holder of view type 0 is made for each position, so names are read without the
            // list having laid out any views.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static SearchView search(Activity screen) {
        return (SearchView) Harness.find(screen.findViewById(R.id.rootactivity), v -> v instanceof SearchView);
    }

    private static View sortImage(Activity screen) {
        // The sort control is found by its drawable, created from R.drawable.atoz.
        return Harness.find(screen.findViewById(R.id.rootactivity), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.atoz);
    }

    @Test
    public void theCustomListsSearchBoxAndSortImageNarrowAndOrderByName() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        // The chained assignment sets all three flags to true.
        CategoryLayoutBuilder.hasoldepg = CategoryLayoutBuilder.hasVodContentList = CategoryLayoutBuilder.hasSeriesContentList = true;
        try {
            VodActivity movies = Harness.start(VodActivity.class, new Intent().putExtra("user", user).putExtra("categoryid", "11"));
            RecyclerView grid = list(movies, ContentAdapter.class);
            // " HARBOUR ", with spaces and capitals, still matches "Quiet Harbour", so the filter
            // ignores case and surrounding spaces.
            search(movies).setQuery(" HARBOUR ", true);
            assertEquals(Arrays.asList("Quiet Harbour"), names(grid, R.id.movie_name));
            // Clearing the query brings back every item in the original order.
            search(movies).setQuery("", false);
            assertEquals(Arrays.asList("Silent Valley", "Paper Moons", "Quiet Harbour"), names(grid, R.id.movie_name));
            // The first click sorts A to Z, and the second returns to the original order.
            sortImage(movies).performClick();
            assertEquals(Arrays.asList("Paper Moons", "Quiet Harbour", "Silent Valley"), names(grid, R.id.movie_name));
            sortImage(movies).performClick();
            assertEquals(Arrays.asList("Silent Valley", "Paper Moons", "Quiet Harbour"), names(grid, R.id.movie_name));

            TvActivity tv = Harness.start(TvActivity.class, new Intent().putExtra("user", user).putExtra("categoryid", "2"));
            RecyclerView channels = list(tv, TvChannelAdapter.class);
            search(tv).setQuery("two", true);
            assertEquals(Arrays.asList("Sport Two"), names(channels, R.id.catchuptvChannelName));

            SeriesActivity2 series = Harness.start(SeriesActivity2.class, new Intent().putExtra("user", user).putExtra("categoryid", "20"));
            RecyclerView shows = list(series, ContentRows.class);
            search(series).setQuery("lost", true);
            assertEquals(Arrays.asList("Lost Signals"), names(shows, R.id.tile_text));
        } finally {
            // Turns the static flags off again so that they do not carry into other tests.
            CategoryLayoutBuilder.hasoldepg = CategoryLayoutBuilder.hasVodContentList = CategoryLayoutBuilder.hasSeriesContentList = false;
        }
    }
}
