/*
 * Robolectric tests for the series screens. They fill the catalogue once per test, open
 * SeriesActivity2 for categories or a category's series, and open RecyclerViewHost for a series'
 * seasons and episodes. The helpers rows and pick work on laid-out child views: they wait for an
 * exact child count and then click a row by its text. Each started screen's intent is fed into the
 * next Harness.start call. One test enables custom layout flags on CategoryLayoutBuilder and edits
 * the current domain's layout, and another reads a series row directly from the SQLite "vod"
 * database that the load task fills.
 */
package iptv.player.app.series.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.player.app.series.model.SearchFilter;

@RunWith(RobolectricTestRunner.class)
public class SeriesScreensTest {

    /** The catalogue in the database, as the home menu's CHECK_ALL_DATA leaves it, for the account. */
    private static UserAccount catalogue(UserAccount user) throws Exception {
        // The one-element array lets the anonymous callback pass out its output. A non-null output
        // is the only signal the load has finished.
        String[] done = {null};
        new CategoriesLoadTask(new Harness.Callback() {
            @Override
            public void processFinish(String output, String _url) {
                done[0] = output;
            }
        }, RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), user, RuntimeEnvironment.getApplication(),
                TaskTypes.RequestType.CHECK_ALL_DATA, -1).execute();
        Harness.waitFor(() -> done[0] != null);
        return user;
    }

    /** The texts (view textId) of the list's rows, once it shows count rows. */
    private static List<String> rows(RecyclerView list, int textId, int count) throws Exception {
        // Compares child views, not adapter items, so it only passes once exactly count rows are
        // laid out. Row text is collected in child order.
        Harness.waitFor(() -> list.getChildCount() == count);
        List<String> out = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static Intent pick(Activity screen, RecyclerView list, int textId, int count, String text) throws Exception {
        // A text that is not among the rows gives indexOf -1, and getChildAt(-1) then returns
        // null, so the click throws.
        list.getChildAt(rows(list, textId, count).indexOf(text)).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent series(UserAccount user, String categoryId, int count, String name) throws Exception {
        // Opens the series list of categoryId, clicks the series with that name, and returns the
        // intent that click started, which is then used to open RecyclerViewHost.
        SeriesActivity2 list = Harness.start(SeriesActivity2.class, new Intent().putExtra("user", user).putExtra("categoryid", categoryId));
        return pick(list, list.findViewById(R.id.seriescategories), R.id.tile_text, count, name);
    }

    @Test
    public void categoriesLeadToTheSeriesOfACategoryAndASeriesOpens() throws Exception {
        UserAccount user = catalogue(Harness.user());
        SeriesActivity2 categories = Harness.start(SeriesActivity2.class, new Intent().putExtra("user", user));
        // The category list shows three tiles, and Drama Series carries category id "20".
        Intent drama = pick(categories, categories.findViewById(R.id.seriescategories), R.id.tile_text, 3, "Drama Series");
        assertEquals("20", drama.getStringExtra("categoryid"));

        SeriesActivity2 list = Harness.start(SeriesActivity2.class, drama);
        RecyclerView grid = list.findViewById(R.id.seriescategories);
        assertEquals("[Harbour Lights, Lost Signals]", rows(grid, R.id.tile_text, 2).toString());
        Intent opened = pick(list, grid, R.id.tile_text, 2, "Lost Signals");
        // Picking a series starts RecyclerViewHost with a SearchFilter under "seriesheader"
        // (series id 303) and passes the same user through.
        assertEquals(RecyclerViewHost.class.getName(), opened.getComponent().getClassName());
        assertEquals("303", ((SearchFilter) opened.getSerializableExtra("seriesheader")).getSeriesId());
        assertEquals("demo", ((UserAccount) opened.getParcelableExtra("user")).getUsername());
    }

    @Test
    public void seriesShowsItsSeasonsAndAnEpisodePlays() throws Exception {
        UserAccount user = catalogue(Harness.user());
        RecyclerViewHost host = Harness.start(RecyclerViewHost.class, series(user, "20", 2, "Harbour Lights"));
        assertEquals("Harbour Lights", ((TextView) host.findViewById(R.id.series_name)).getText().toString());
        assertEquals("Life and secrets in a small port town.", ((TextView) host.findViewById(R.id.series_plot)).getText().toString());

        RecyclerView seasons = host.findViewById(R.id.seriesHeaderList);
        assertEquals("[Season 1, Season 2]", rows(seasons, R.id.tile_text, 2).toString());
        // Clicking the second season fills series_episodes with that season's two episodes.
        seasons.getChildAt(1).performClick();
        RecyclerView episodes = host.findViewById(R.id.series_episodes);
        assertEquals("[Harbour Lights S02E01, Harbour Lights S02E02]", rows(episodes, R.id.episode_title, 2).toString());

        Intent play = pick(host, episodes, R.id.episode_title, 2, "Harbour Lights S02E02");
        // An episode starts VODPlay with its own id, type "series" and the container extension.
        // VODPlay uses these extras to build a "/series/" URL.
        assertEquals(VODPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("30122", play.getStringExtra("id"));
        assertEquals("series", play.getStringExtra("type"));
        assertEquals("mkv", play.getStringExtra("extension"));
        assertEquals("demo", ((UserAccount) play.getParcelableExtra("user")).getUsername());

        // The first back press only hides the series_detail panel, so the activity does not
        // finish.
        host.onBackPressed();
        assertEquals(View.GONE, host.findViewById(R.id.series_detail).getVisibility());
        assertFalse(host.isFinishing());
    }

    @Test
    public void seriesFromItsStoredRowShowsTheSameSeries() throws Exception {
        UserAccount user = catalogue(Harness.user());
        SearchFilter row = new SearchFilter();
        // Reads series 302 straight from the "vod" database that catalogue filled, to show that a
        // header built outside the series list opens the same detail. moveToFirst is assumed to
        // find the row.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RuntimeEnvironment.getApplication().getFilesDir(), "vod").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT series_id, name, cover, plot FROM SERIES WHERE series_id = ?", new String[]{"302"})) {
            c.moveToFirst();
            row.setSeriesId(c.getString(0));
            row.setName(c.getString(1));
            row.setCover(c.getString(2));
            row.setPlots(c.getString(3));
        }
        RecyclerViewHost host = Harness.start(RecyclerViewHost.class, new Intent().putExtra("user", user).putExtra("seriesheader", row));
        assertEquals("Office Hours", ((TextView) host.findViewById(R.id.series_name)).getText().toString());
        assertEquals("A failing start-up and its hopeless staff.", ((TextView) host.findViewById(R.id.series_plot)).getText().toString());
        RecyclerView seasons = host.findViewById(R.id.seriesHeaderList);
        rows(seasons, R.id.tile_text, 1);
        seasons.getChildAt(0).performClick();
        assertEquals("[Office Hours S01E01, Office Hours S01E02, Office Hours S01E03]",
                rows(host.findViewById(R.id.series_episodes), R.id.episode_title, 3).toString());
    }

    @Test
    public void favouriteSwitchDecidesWhatFavouritesModeShows() throws Exception {
        UserAccount user = catalogue(Harness.user());
        Intent opened = series(user, "21", 1, "Office Hours");
        // The switch starts unchecked. Checking it stores the favourite at once, so a
        // favourites-mode list opened right after shows the series.
        CompoundButton favourite = Harness.start(RecyclerViewHost.class, opened).findViewById(R.id.series_favourite);
        assertFalse(favourite.isChecked());
        favourite.setChecked(true);
        Intent favourites = new Intent().putExtra("user", user).putExtra("favourites", "true");
        assertEquals("[Office Hours]", rows(Harness.start(SeriesActivity2.class, favourites).findViewById(R.id.seriescategories), R.id.tile_text, 1).toString());

        // Reopening the same intent shows the switch checked, so the state is read from storage
        // rather than kept in the previous screen.
        favourite = Harness.start(RecyclerViewHost.class, opened).findViewById(R.id.series_favourite);
        assertTrue(favourite.isChecked());
        favourite.setChecked(false);
        SeriesActivity2 none = Harness.start(SeriesActivity2.class, favourites);
        // The wait is on the adapter, not on rows, because an empty favourites list never gets a
        // child view for rows to wait on.
        Harness.waitFor(() -> ((RecyclerView) none.findViewById(R.id.seriescategories)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.seriescategories)).getAdapter().getItemCount());
    }

    /** How many visible views under the activity's root show the text. */
    private static int shown(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any visible view whose text contains the given string,
        // ignoring case. So "Harbour Lights S01E0" counts both S01E01 and S01E02.
        screen.findViewById(R.id.rootactivity).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.size();
    }

    @Test
    public void customLayoutBuildsTheOverviewAndTheEpisodes() throws Exception {
        UserAccount user = catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        // These flags make the overview and the detail come from the domain's custom layout. The
        // test never clears them.
        CategoryLayoutBuilder.hasSeriesOverviewList = CategoryLayoutBuilder.hasSeriesDetail = true;
        // a grid entry with an image width and no column count, built before it is laid out
        Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("seriesoverviewlist").getJSONObject(9).remove("gec");
        RecyclerViewHost host = Harness.start(RecyclerViewHost.class, series(user, "20", 2, "Harbour Lights"));
        // Before any season is picked, the series name and plot each appear exactly once.
        assertEquals(1, shown(host, "Harbour Lights"));
        assertEquals(1, shown(host, "Life and secrets in a small port town."));
        RecyclerView seasons = host.findViewById(R.id.seriesHeaderList);
        assertEquals("[Season 1, Season 2]", rows(seasons, R.id.tile_text, 2).toString());
        ArrayList<View> trailer = new ArrayList<>();
        host.findViewById(R.id.rootactivity).findViewsWithText(trailer, "Watch trailer", View.FIND_VIEWS_WITH_TEXT);
        // The trailer button starts an activity whose data is the series' trailer address.
        trailer.get(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=hLts301trl1", shadowOf(host).getNextStartedActivity().getDataString());
        // The backdrop loads into fullscreenbackground asynchronously.
        Harness.waitFor(() -> ((ImageView) host.findViewById(R.id.fullscreenbackground)).getDrawable() != null);

        seasons.getChildAt(0).performClick();
        // Picking season 1 adds its two episodes to the built layout, along with a single prompt
        // to pick an episode.
        Harness.waitFor(() -> shown(host, "Harbour Lights S01E0") == 2);
        assertEquals(1, shown(host, "Select an episode to play it"));

        RecyclerViewHost none = Harness.start(RecyclerViewHost.class, series(user, "20", 2, "Lost Signals"));
        // The test waits for the backdrop before counting, so that the layout is complete. A
        // series without a trailer shows no trailer button at all.
        Harness.waitFor(() -> ((ImageView) none.findViewById(R.id.fullscreenbackground)).getDrawable() != null);
        assertEquals("a null trailer hides the button", 0, shown(none, "Watch trailer"));
    }
}
