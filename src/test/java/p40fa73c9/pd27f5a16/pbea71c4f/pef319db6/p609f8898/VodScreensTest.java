/*
 * Robolectric tests for the movie screens. VodCategoriesActivity lists categories and VodActivity
 * shows a category's movie grid and, in the same activity, a movie's detail. Lists are read by
 * binding every adapter position into a fresh holder rather than through layout, so off-screen
 * items count too. Custom-layout tests find the built views among the root's children, because
 * those views are added at run time. Static flags on Constants and CategoryLayoutBuilder are
 * cleared after each test by plainLayouts.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;
import com.google.android.exoplayer2.ui.PlayerView;

import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {

    @After
    public void plainLayouts() {
        // These statics keep their values across tests in the same JVM, so each test starts from
        // the plain layouts only if they are cleared here.
        Constants.FLATTEN_MENU = Constants.FLAT_MENU_STYLE2 = Constants.CONFIG_SHOW_SUBITEM_COUNTS = false;
        CategoryLayoutBuilder.hasVodCats = CategoryLayoutBuilder.hasVodContentList = CategoryLayoutBuilder.hasVodDetail = false;
    }

    /** Each item of the list as the screen binds it: the text of view textId. */
    private static List<String> shown(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Reads every adapter position, not just the rows on screen, so a list the size of the
        // catalogue is read in full.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) item(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static View item(RecyclerView list, int position) {
        // Makes a new holder of view type 0 for each position, so every item is treated as one
        // view type. The bound view keeps the adapter's click listener, so clicking it acts like
        // clicking the row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The list id is passed in because the second flat menu style shows categories in
     * menu_recyclerview rather than vodCategories.
     */
    private static RecyclerView categories(UserAccount user, int listId) throws Exception {
        VodCategoriesActivity screen = Harness.start(VodCategoriesActivity.class, new Intent().putExtra("user", user));
        Harness.waitFor(() -> ((RecyclerView) screen.findViewById(listId)).getAdapter() != null);
        return screen.findViewById(listId);
    }

    private static VodActivity movies(UserAccount user, String extra, String value) throws Exception {
        VodActivity screen = Harness.start(VodActivity.class, new Intent().putExtra("user", user).putExtra(extra, value));
        // vodMoviesList is found only once the grid is built, so null means still loading.
        Harness.waitFor(() -> screen.findViewById(R.id.vodMoviesList) != null);
        return screen;
    }

    private static List<String> grid(VodActivity screen) {
        return shown(screen.findViewById(R.id.vodMoviesList), R.id.movie_name);
    }

    private static VodActivity detail(VodActivity screen, int position) throws Exception {
        // Clicking a grid item opens the detail inside the same VodActivity. The wait for vod_play
        // marks that the detail is shown.
        item(screen.findViewById(R.id.vodMoviesList), position).performClick();
        Harness.waitFor(() -> screen.findViewById(R.id.vod_play) != null);
        return screen;
    }

    /** The views on the screen's root: what the custom layout builders add. */
    private static List<View> built(VodActivity screen) {
        // Only the root's direct children are returned, not their descendants.
        ViewGroup root = screen.findViewById(R.id.rootactivity);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            out.add(root.getChildAt(i));
        }
        return out;
    }

    @Test
    public void categoriesShowTheTwoFixedEntriesInEveryLayoutAndOpenTheirMovies() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        // The two fixed entries, Recently Added and Random Movie Night, stay at positions 1 and 2
        // between the real categories in every layout checked below.
        List<String> expected = Arrays.asList("Action", "Recently Added", "Random Movie Night", "Drama");
        CategoryLayoutBuilder.hasVodCats = true;
        RecyclerView custom = categories(user, R.id.vodCategories);
        assertEquals(expected, shown(custom, R.id.tile_text));
        // The category list on VodCategoriesActivity uses the same CategoryAdapter as the live
        // screen, with customLayout set.
        assertTrue(((com.example.iptv.tv.adapters.CategoryAdapter) custom.getAdapter()).customLayout);

        // Switching to the first LAF_DOMAINS domain leaves the custom domain. The loop then tries
        // the plain menu, the flattened menu and the second flat style, which shows in
        // menu_recyclerview.
        Constants.CURRENT_DOMAIN = Constants.LAF_DOMAINS.getFirst();
        for (boolean[] flat : new boolean[][]{{false, false}, {true, false}, {true, true}}) {
            Constants.FLATTEN_MENU = flat[0];
            Constants.FLAT_MENU_STYLE2 = flat[1];
            assertEquals(expected, shown(categories(user, flat[1] ? R.id.menu_recyclerview : R.id.vodCategories), R.id.tile_text));
        }
        // Clears the layout flags in the middle of the test, so the count check runs on the plain
        // list.
        plainLayouts();
        Constants.CONFIG_SHOW_SUBITEM_COUNTS = true;
        RecyclerView plain = categories(user, R.id.vodCategories);
        // Counts are added only to real categories. Action and Drama have three movies each, and
        // the two fixed entries get no count.
        assertEquals(Arrays.asList("Action (3)", "Recently Added", "Random Movie Night", "Drama (3)"), shown(plain, R.id.tile_text));

        item(plain, 1).performClick();
        // The list's context is the activity that hosts it, so its shadow holds the intent the
        // click started.
        Intent opened = shadowOf((Activity) plain.getContext()).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), opened.getComponent().getClassName());
        // Recently Added opens VodActivity with the category id "lastmonth".
        assertEquals("lastmonth", opened.getStringExtra("categoryid"));
        assertEquals("demo", ((UserAccount) opened.getParcelableExtra("user")).getUsername());
    }

    @Test
    public void anAccountWithNoMoviesGetsTheTwoFixedCategories() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RuntimeEnvironment.getApplication().getFilesDir(), "vod").getPath(), null, 0)) {
            // Deleting every movie while keeping the categories shows that categories without
            // movies are left off, so only the two fixed entries remain.
            db.execSQL("DELETE FROM VOD_STREAMS");
        }
        assertEquals(Arrays.asList("Recently Added", "Random Movie Night"), shown(categories(user, R.id.vodCategories), R.id.tile_text));
    }

    @Test
    public void aCategoryShowsItsMovies() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        assertEquals(Arrays.asList("The Big Heist", "Night Train", "Last Orbit"), grid(movies(user, "categoryid", "10")));
    }

    @Test
    public void lastMonthRandomAndEmptyCategoriesGiveTheirSets() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        assertEquals(Arrays.asList("The Big Heist", "Night Train", "Quiet Harbour"), grid(movies(user, "categoryid", "lastmonth")));
        List<String> random = grid(movies(user, "categoryid", "random"));
        // Random order changes between runs, so the titles are compared as a set, and the size of
        // 6 checks that no movie appears twice.
        assertEquals(new HashSet<>(Arrays.asList("The Big Heist", "Night Train", "Last Orbit", "Silent Valley", "Paper Moons", "Quiet Harbour")), new HashSet<>(random));
        assertEquals(6, random.size());
        // Category 12 has no movies, so the grid binds zero items.
        assertEquals(0, grid(movies(user, "categoryid", "12")).size());
    }

    @Test
    public void aMovieDetailShowsItsInfo() throws Exception {
        VodActivity screen = detail(movies(Harness.catalogue(Harness.user()), "categoryid", "10"), 0);
        assertEquals("The Big Heist", ((TextView) screen.findViewById(R.id.vod_title)).getText().toString());
        // The info line joins genre, release date, duration and rating with "  |  ". Director and
        // cast follow on their own lines, and the "&" and "$" characters in names are shown
        // unchanged.
        assertEquals("Crime  |  2019-05-01  |  01:52:00  |  PG-13\nDirector: Lena Ortiz & Ca$h Moreno\nCast: Ana Reyes, Tom Hale, Ty Dolla $ign",
                ((TextView) screen.findViewById(R.id.vod_info)).getText().toString());
        assertEquals("A crew of retired thieves plans one last job.", ((TextView) screen.findViewById(R.id.vod_plot)).getText().toString());
    }

    @Test
    public void customLayoutBuildsTheGridAndTheDetail() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        CategoryLayoutBuilder.hasVodContentList = CategoryLayoutBuilder.hasVodDetail = true;
        VodActivity screen = Harness.start(VodActivity.class, new Intent().putExtra("user", user).putExtra("categoryid", "11"));
        Harness.waitFor(() -> screen.findViewById(R.id.vodMoviesList) != null);
        // The custom builder adds its own grid to the root without the vodMoviesList id. The test
        // takes the first RecyclerView that is shown.
        RecyclerView list = (RecyclerView) built(screen).stream().filter(v -> v instanceof RecyclerView && v.isShown()).findFirst().get();
        assertEquals(Arrays.asList("Silent Valley", "Paper Moons", "Quiet Harbour"), shown(list, R.id.movie_name));

        item(list, 2).performClick();
        Harness.waitFor(() -> screen.findViewById(R.id.vod_play) != null);
        // In the custom detail the plain detail panel vod_plain is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.vod_plain).getVisibility());
        List<String> texts = new ArrayList<>();
        built(screen).stream().filter(v -> v instanceof TextView).forEach(v -> texts.add(((TextView) v).getText().toString()));
        // The failure message prints every text found, and the check only needs both the title and
        // the plot among them.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Quiet Harbour", "A fisherman's son chooses between the sea and the city.")));

        // a grid entry with an image width and no column count, built before the grid is laid out
        Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("vodcontent").getJSONObject(5).remove("gec");
        // Going back rebuilds the grid, which now uses the edited layout entry, and the titles
        // must match those from before.
        screen.onBackPressed();
        Harness.waitFor(() -> screen.findViewById(R.id.vodMoviesList) != null);
        list = (RecyclerView) built(screen).stream().filter(v -> v instanceof RecyclerView && v.isShown()).findFirst().get();
        assertEquals(Arrays.asList("Silent Valley", "Paper Moons", "Quiet Harbour"), shown(list, R.id.movie_name));
    }

    private static View trailer(VodActivity screen) {
        // Matches the exact text "Watch trailer". get() throws if no such view exists.
        return built(screen).stream().filter(v -> v instanceof TextView && "Watch trailer".contentEquals(((TextView) v).getText())).findFirst().get();
    }

    @Test
    public void customDetailsTrailerOpensTheVideoAndItsBackdropFillsTheBackground() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        CategoryLayoutBuilder.hasVodDetail = true;
        VodActivity screen = detail(movies(user, "categoryid", "11"), 2);
        assertEquals(View.VISIBLE, trailer(screen).getVisibility());
        trailer(screen).performClick();
        Intent watch = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The trailer opens as an ACTION_VIEW intent whose data is the movie's trailer address.
        assertEquals("https://www.youtube.com/watch?v=qHrbr206tr1", watch.getDataString());
        Harness.waitFor(() -> ((ImageView) screen.findViewById(R.id.fullscreenbackground)).getDrawable() != null);

        screen.onBackPressed();
        Harness.waitFor(() -> screen.findViewById(R.id.vodMoviesList) != null);
        // Position 0 is Silent Valley, which has no trailer. Its detail keeps the trailer view but
        // hides it, and it also clears the previous movie's backdrop.
        detail(screen, 0);
        assertEquals("Silent Valley has no trailer", View.GONE, trailer(screen).getVisibility());
        assertNull(((ImageView) screen.findViewById(R.id.fullscreenbackground)).getDrawable());
    }

    @Test
    public void playStartsVODPlayWithTheMovieUrl() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        // Position 1 in category 10 is Night Train, stream 202 with extension "mkv".
        VodActivity screen = detail(movies(user, "categoryid", "10"), 1);
        screen.findViewById(R.id.vod_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VODPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("202", play.getStringExtra("id"));
        assertEquals("mkv", play.getStringExtra("extension"));
        VODPlay player = Harness.start(VODPlay.class, play);
        assertEquals(Harness.BASE + "/movie/demo/demo/202.mkv",
                ((PlayerView) player.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aFavouriteToggledOnIsListedAndToggledOffIsNot() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        ToggleButton favourite = detail(movies(user, "categoryid", "10"), 1).findViewById(R.id.vod_favourite);
        assertFalse(favourite.isChecked());
        // performClick toggles the button and stores the favourite under the "VOD" type with id
        // 202 right away. A second click removes it, and the favourites grid then has no items.
        favourite.performClick();
        assertTrue(new ConfigStore().isFavourite("VOD", "202"));
        assertEquals(Arrays.asList("Night Train"), grid(movies(user, "favourites", "true")));
        favourite.performClick();
        assertFalse(new ConfigStore().isFavourite("VOD", "202"));
        assertEquals(0, grid(movies(user, "favourites", "true")).size());
    }
}
