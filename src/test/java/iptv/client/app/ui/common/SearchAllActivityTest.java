/*
 * Drives SearchAllActivity through its plain grid and through a custom layout's grid. It checks
 * which catalogue titles a query matches, their order, the A to Z toggle and the Intent a pick
 * starts. The helpers open the screen through its whole lifecycle, read titles by binding each
 * adapter position into a fresh holder, and click a cell and then check what it started.
 * CategoryLayoutBuilder.hasSearchAll and the current domain's custom layout are static, so the
 * custom-layout tests set or edit them before opening the screen.
 */
package iptv.client.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.TVPlay;
import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.series.ui.RecyclerViewHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class SearchAllActivityTest {

    /**
     * Opens the search as the menus do ("user", "search"), or as a layout icon does (query null).
     * Robolectric reports no focused view by itself: the screen's window stands in for it.
     */
    private static SearchAllActivity search(UserAccount user, String query) {
        // Only the Activity is handed back, so callers that must pause and resume it use open for
        // the controller instead.
        return open(user, query).get();
    }

    private static ActivityController<SearchAllActivity> open(UserAccount user, String query) {
        ActivityController<SearchAllActivity> screen = Robolectric.buildActivity(SearchAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class).putExtra("user", user).putExtra("search", query)).create();
        // Set between create and start, so the focus is already in place when start, postCreate
        // and resume run.
        shadowOf(screen.get()).setCurrentFocus(screen.get().getWindow().getDecorView());
        return screen.start().postCreate(null).resume().visible();
    }

    /** The names the grid shows, once it shows the results. */
    private static List<String> names(RecyclerView grid) throws Exception {
        // The adapter appears only once the search answers, and reading it any earlier would find
        // null.
        Harness.waitFor(() -> grid.getAdapter() != null);
        LinkedList<String> names = new LinkedList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each position is bound into a new holder instead of a laid-out child, so rows beyond
            // the visible area are counted too; view type 0 is used for every position.
            RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(cell, i);
            names.add(((TextView) cell.itemView.findViewById(R.id.poster_title)).getText().toString());
        }
        return names;
    }

    /** Picks the grid's cell at the position and returns what the screen starts. */
    private static Intent pick(SearchAllActivity screen, RecyclerView grid, int position, Class<?> started) throws Exception {
        // A click needs the real laid-out holder, unlike names, so this waits until the grid has
        // laid out that position.
        Harness.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Harness.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        assertEquals("demo", ((UserAccount) intent.getParcelableExtra("user")).getUsername());
        // The screen records the clicked position in its position field.
        assertEquals(position, screen.position);
        return intent;
    }

    @Test
    public void findsChannelsMoviesAndSeriesByPartOfTheNameAndAPickPlaysOrOpensIt() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        // An upper-case query still finds both titles, so the match ignores case and covers both a
        // movie and a series.
        ActivityController<SearchAllActivity> shown = open(user, "HARBOUR");
        SearchAllActivity screen = shown.get();
        RecyclerView grid = screen.findViewById(R.id.vodMoviesList);
        assertEquals("[Quiet Harbour, Harbour Lights]", names(grid).toString());

        // Position 0 is the movie Quiet Harbour, and its Intent carries stream id 206 and
        // extension mp4.
        Intent movie = pick(screen, grid, 0, VODPlay.class);
        assertEquals("206", movie.getStringExtra("id"));
        assertEquals("mp4", movie.getStringExtra("extension"));
        // Back from the player the search runs again; a pick made before it answers still opens the series.
        shown.pause().resume();
        // Position 1 is the series, which opens RecyclerViewHost with a SearchFilter for series
        // 301.
        SearchFilter series = (SearchFilter) pick(screen, grid, 1, RecyclerViewHost.class).getSerializableExtra("seriesheader");
        assertEquals("301", series.getSeriesId());

        // A fresh screen for a channel query, and a channel pick starts TVPlay instead of a movie
        // player.
        screen = search(user, "news");
        grid = screen.findViewById(R.id.vodMoviesList);
        assertEquals("[News One, News Two]", names(grid).toString());
        // Position 1 is News Two, whose Intent carries its stream id, name and guide id.
        Intent channel = pick(screen, grid, 1, TVPlay.class);
        assertEquals("102", channel.getStringExtra("id"));
        assertEquals("News Two", channel.getStringExtra("channelname"));
        assertEquals("news2.uk", channel.getStringExtra("epgid"));
    }

    @Test
    public void customLayoutsGridFiltersLocallyAndTogglesAtoZ() throws Exception {
        // Login to domain 1 gives the custom layout, whose grid, sort control and box are fetched
        // by their layout type names from returnedViews rather than by id.
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        CategoryLayoutBuilder.hasSearchAll = true;
        // "o" matches ten titles, which come first in the catalogue's order: channels, then
        // movies, then series.
        SearchAllActivity screen = search(user, "o");
        RecyclerView grid = (RecyclerView) screen.returnedViews.get("contentlist");
        View sort = (View) screen.returnedViews.get("sortorder");
        assertEquals("[News One, News Two, Sport One, Sport Two, Paper Moons, Last Orbit, Quiet Harbour, Harbour Lights, Office Hours, Lost Signals]",
                names(grid).toString());
        // The first click sorts A to Z; a second click, as below, goes back to the order the
        // results came in.
        sort.performClick();
        assertEquals("[Harbour Lights, Last Orbit, Lost Signals, News One, News Two, Office Hours, Paper Moons, Quiet Harbour, Sport One, Sport Two]",
                names(grid).toString());

        ((SearchView) screen.returnedViews.get("search")).setQuery("HAR", true);
        assertEquals("[Harbour Lights, Quiet Harbour]", names(grid).toString());
        sort.performClick();
        assertEquals("[Quiet Harbour, Harbour Lights]", names(grid).toString());
    }

    @Test
    public void customLayoutWithoutSortOrderOrSearchBoxTakesTheScreensAtoZImage() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        CategoryLayoutBuilder.hasSearchAll = true;
        // The layout is edited before the screen is opened, walking backwards so that removing an
        // entry does not shift the indexes still to be visited.
        JSONArray layout = Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("allsearch");
        for (int i = layout.length() - 1; i >= 0; i--)
            if (layout.getJSONObject(i).getString("type").matches("sortorder|search")) layout.remove(i);
            else layout.getJSONObject(i).remove("gec"); // the grid: an image width and no column count
        SearchAllActivity screen = search(user, "har");
        RecyclerView grid = (RecyclerView) screen.returnedViews.get("contentlist");
        assertEquals("[Quiet Harbour, Harbour Lights]", names(grid).toString());
        // With no sortorder element in the layout, the screen's own R.id.sortOrder view does the A
        // to Z toggle.
        screen.findViewById(R.id.sortOrder).performClick();
        assertEquals("[Harbour Lights, Quiet Harbour]", names(grid).toString());
    }

    @Test
    public void aBlankQueryStartsNoSearch() throws Exception {
        // A null query, as a layout icon opens it, so the screen starts without a search.
        SearchAllActivity screen = search(Harness.catalogue(Harness.user()), null);
        SearchView box = screen.findViewById(R.id.vodMoviesListSearch);
        EditText text = box.findViewById(screen.getResources().getIdentifier("search_src_text", "id", "android"));
        text.setText("  ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One second of main-looper time lets any posted search run; the grid still has no
        // adapter, so the blank query started none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = screen.findViewById(R.id.vodMoviesList);
        assertNull(grid.getAdapter());

        // A real query afterwards fills the grid, so the box still works after the blank submit.
        box.setQuery("news", true);
        assertEquals("[News One, News Two]", names(grid).toString());
    }
}
