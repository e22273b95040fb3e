/*
 * Exercises MainMenuActivity's home menu in its list, icon-grid and custom-layout forms on a
 * television-sized screen, with the login's domain choosing the form. The helpers open the menu
 * and drain the Intents its onCreate starts. They bind every adapter position to read row texts,
 * walk the view tree breadth-first for a RecyclerView by adapter type, and check the next started
 * Intent's class and user. Favourites stored through ConfigStore and edits to the current domain's
 * static custom layout are made before open, so the menu reads them while it builds.
 * Constants.FLATTEN_MENU is static and is set back to false by login.
 */
package iptv.player.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.TVPlay;
import net.noone.smv.players.TVPlayExo;
import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

import app.media.player.activities.FavouritesAdapter;
import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.client.app.ui.common.SearchAllActivity;
import iptv.player.app.series.model.SearchFilter;
import iptv.player.app.series.ui.RecyclerViewHost;
import iptv.player.app.vod.MenuAdapter;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodCategoriesActivity;

/** On a television's screen (1920 x 1080), which the menus' pixel sizes are made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MainMenuActivityTest {

    /** Opens the home menu from the login's Intent, as the login screen does, once the catalogue is in. */
    private static MainMenuActivity open(Intent login) throws Exception {
        MainMenuActivity menu = Harness.start(MainMenuActivity.class, login);
        // The menu shows a view tagged progressBarTag while it loads, and its removal marks the
        // catalogue as in.
        Harness.waitFor(() -> menu.findViewById(R.id.rootactivity).findViewWithTag("progressBarTag") == null);
        // Each call removes one started Intent, so later checks see only what the test's own
        // clicks start.
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // the permission requests of onCreate
        }
        return menu;
    }

    private static Intent login(int domain, String user) throws Exception {
        Intent login = Harness.login(domain, user, user);
        // Set after the login, so each test begins with the unflattened menu unless it turns the
        // flag on itself.
        Constants.FLATTEN_MENU = false;
        return login;
    }

    /** Each row of the list as it shows it, bound as the list binds it. */
    private static List<View> items(RecyclerView list) {
        LinkedList<View> items = new LinkedList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into its own holder includes rows that a laid-out list would
            // not have created.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    private static List<String> texts(RecyclerView list) {
        LinkedList<String> texts = new LinkedList<>();
        for (View item : items(list)) {
            // Only the first TextView inside each row is read.
            texts.add(String.valueOf(((TextView) find(item, TextView.class, null)).getText()));
        }
        return texts;
    }

    /** The first view of the type under root (with the text, when given). */
    private static View find(View root, Class<?> type, String text) {
        // With null text any view of the type matches; a text match casts to TextView, so text is
        // only given with TextView types.
        return Harness.find(root, v -> type.isInstance(v) && (text == null || ((TextView) v).getText().toString().contains(text)));
    }

    /** The row whose adapter is of the type (and, for menus, lists what it lists). */
    private static RecyclerView row(MainMenuActivity menu, Class<?> type, boolean looping) {
        // Breadth-first from the root, so the shallowest matching list is returned.
        LinkedList<View> views = new LinkedList<>();
        views.add(menu.findViewById(R.id.rootactivity));
        while (!views.isEmpty()) {
            View view = views.removeFirst();
            if (view instanceof RecyclerView && type.isInstance(((RecyclerView) view).getAdapter())
                    && (((RecyclerView) view).getAdapter().getItemCount() == Integer.MAX_VALUE) == looping) {
                return (RecyclerView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    private static Intent started(MainMenuActivity menu, Class<?> screen) throws Exception {
        // peek leaves the Intent in place, and get then removes it, so the next call waits for a
        // new one.
        Harness.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("demo", ((UserAccount) intent.getParcelableExtra("user")).getUsername());
        return intent;
    }

    @Test
    public void listLayoutShowsTheMenuAndMessageAndOpensTilesAndSearch() throws Exception {
        MainMenuActivity menu = open(login(0, "demo"));
        RecyclerView list = menu.findViewById(R.id.menu_recyclerview);
        // Domain 0 gives the list layout with these ten entries in this order.
        assertEquals("[TV, Sport Schedule, Movies, Series, Favorites, Catchup, Multi, Reload Data, Settings, Logout]", texts(list).toString());
        assertTrue(((TextView) find(menu.findViewById(R.id.mainmenu_userinfolayout), TextView.class, null)).getText().toString().startsWith("Hello demo"));
        Harness.waitFor(() -> ((ImageView) menu.findViewById(R.id.advert2)).getDrawable() != null);
        assertEquals(Harness.BASE + "/img/bg1.png", Constants.LAF_BACKGROUND_IMAGE);
        // Ten seconds of idle looper time lets the background fade to the second of the domain's
        // images.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the domain's backgrounds fade", Harness.BASE + "/img/bg2.png", Constants.LAF_BACKGROUND_IMAGE);

        // Row 2 is Movies.
        items(list).get(2).performClick();
        started(menu, VodCategoriesActivity.class);

        ((SearchView) menu.findViewById(R.id.vodMoviesListSearch)).setQuery("night", true);
        assertEquals("night", started(menu, SearchAllActivity.class).getStringExtra("search"));

        menu.onBackPressed();
        // Going back stores "backfrommainmenu" as "true" in ConfigStore.
        assertEquals("true", new ConfigStore().retrieveConfigItem("backfrommainmenu"));
    }

    @Test
    public void reloadDownloadsTheCatalogueAgainAndBlocksTilesUntilDone() throws Exception {
        MainMenuActivity menu = open(login(0, "demo"));
        File file = new File(menu.getFilesDir(), "vod");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, 0)) {
            // Every movie name is overwritten, so a real reload can be told apart from a kept
            // table.
            db.execSQL("UPDATE VOD_STREAMS SET name = 'changed'");
        }
        List<View> tiles = items(menu.findViewById(R.id.menu_recyclerview));
        // Tile 7 is Reload Data; processing stays true while it runs, and a Movies click in that
        // time starts nothing.
        tiles.get(7).performClick();
        assertTrue(menu.processing);
        tiles.get(2).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());

        Harness.waitFor(() -> !menu.processing);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, 0)) {
            // No row still reads "changed", so the reload rewrote the table.
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "VOD_STREAMS", "name = 'changed'"));
        }
        tiles.get(2).performClick();
        started(menu, VodCategoriesActivity.class);
    }

    @Test
    public void iconGridFillsItsSlotsAndLogoutClosesTheApp() throws Exception {
        Intent login = login(0, "solo");
        // Flattened and with icons, the "solo" login fills slots 1 to 9 and hides slot 10.
        Constants.FLATTEN_MENU = true;
        Constants.CURRENT_DOMAIN.setUseIcons(true);
        MainMenuActivity menu = open(login);
        for (int slot = 1; slot <= 10; slot++) {
            View icon = menu.findViewById(menu.getResources().getIdentifier("menuimg" + slot + "bg", "id", menu.getPackageName()));
            assertEquals("slot " + slot, slot < 10, icon.getVisibility() == View.VISIBLE);
        }
        // Slot 9 is the logout, which asks for confirmation before finishing the activity.
        menu.findViewById(R.id.menuimg9bg).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(menu::isFinishing);
        // Static, so it is put back for the tests that follow.
        Constants.FLATTEN_MENU = false;
    }

    @Test
    public void customLayoutShowsItsPartsAndFillsItsRowsFromTheDatabase() throws Exception {
        Intent login = login(1, "demo");
        ConfigStore store = new ConfigStore();
        // One channel, one movie and one series are stored as favourites before open, so the
        // favourites row lists all three.
        store.setFavourite("Live", "101", true);
        store.setFavourite("VOD", "202", true);
        store.setFavourite("Series", "301", true);
        UserAccount blank = login.getParcelableExtra("user");
        blank.setMax_connections(""); // a panel that gives no connection count
        MainMenuActivity menu = open(login.putExtra("user", blank));
        View root = menu.findViewById(R.id.rootactivity);
        assertTrue(find(root, TextView.class, "Welcome, demo") != null);
        assertTrue(find(root, TextView.class, "Custom domain for demo") != null);
        assertTrue(find(root, TextClock.class, null) != null);
        assertTrue(find(root, SearchView.class, null) != null);

        Harness.waitFor(() -> row(menu, FavouritesAdapter.class, false) != null);
        // The favourites row lists channel, movie and series in that order.
        assertEquals("[News One, Night Train, Harbour Lights]", texts(row(menu, FavouritesAdapter.class, false)).toString());
        assertEquals("[The Big Heist, Night Train, Quiet Harbour, Silent Valley, Paper Moons, Last Orbit]", texts(menu.recentvod).toString());
        // randomShit, the random row, also holds six entries.
        assertEquals(6, menu.randomShit.getAdapter().getItemCount());

        // Position 1 of the recent row is Night Train, stream 202 with extension mkv.
        items(menu.recentvod).get(1).performClick();
        Intent movie = started(menu, VODPlay.class);
        assertEquals("202", movie.getStringExtra("id"));
        assertEquals("mkv", movie.getStringExtra("extension"));
    }

    @Test
    public void aChannelOrSeriesPickedFromTheFavouritesRowOpensThePlayerOrTheSeries() throws Exception {
        Intent login = login(1, "demo");
        new ConfigStore().setFavourite("Live", "101", true);
        new ConfigStore().setFavourite("Series", "301", true);
        MainMenuActivity menu = open(login);
        Harness.waitFor(() -> row(menu, FavouritesAdapter.class, false) != null);
        List<View> picks = items(row(menu, FavouritesAdapter.class, false));

        picks.get(0).performClick();
        Intent channel = started(menu, TVPlay.class);
        assertEquals("101", channel.getStringExtra("id"));
        assertEquals("News One", channel.getStringExtra("channelname"));
        assertEquals("news1.uk", channel.getStringExtra("epgid"));
        assertEquals("1", channel.getStringExtra("categoryid"));
        // With "tvexo" stored as "on", the same channel pick starts TVPlayExo instead of TVPlay.
        new ConfigStore().storeConfigItem("tvexo", "on");
        picks.get(0).performClick();
        started(menu, TVPlayExo.class);

        // With only a channel and a series stored, position 1 is the series.
        picks.get(1).performClick();
        SearchFilter series = (SearchFilter) started(menu, RecyclerViewHost.class).getSerializableExtra("seriesheader");
        assertEquals("Harbour Lights", series.getName());
        assertEquals("301", series.getSeriesId());
    }

    @Test
    public void aRandomRowWithoutARecentRowFillsAndTheFavouritesRowFollows() throws Exception {
        Intent login = login(1, "demo");
        new ConfigStore().setFavourite("VOD", "202", true);
        // Removes every recentvod entry from both menu arrays, walking backwards so that removals
        // do not skip entries.
        for (String menuKey : new String[]{"custommenu", "custommenus"}) {
            JSONArray entries = Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray(menuKey);
            for (int i = entries.length() - 1; i >= 0; i--) {
                if (entries.getJSONObject(i).getString("type").equals("recentvod")) {
                    entries.remove(i);
                }
            }
        }
        MainMenuActivity menu = open(login);
        Harness.waitFor(() -> row(menu, FavouritesAdapter.class, false) != null);
        // Only the one stored movie shows, and the random row still fills without a recent row.
        assertEquals("[Night Train]", texts(row(menu, FavouritesAdapter.class, false)).toString());
        assertEquals(6, menu.randomShit.getAdapter().getItemCount());
    }

    @Test
    public void theScrollDomainsMenuTargetListsTheCategoriesOfTheFocusedSet() throws Exception {
        Intent login = login(2, "demo");
        MainMenuActivity menu = open(login);
        // The non-looping MenuAdapter list is the target, and the looping one is the scroll menu
        // that drives it.
        RecyclerView target = row(menu, MenuAdapter.class, false);
        Harness.waitFor(() -> target.getAdapter().getItemCount() > 0);
        assertEquals("[Action, Drama, Documentary]", texts(target).toString());
        items(target).get(1).performClick();
        // Position 1, Drama, opens category 11.
        assertEquals("11", started(menu, VodActivity.class).getStringExtra("categoryid"));

        ((MenuAdapter) row(menu, MenuAdapter.class, true).getAdapter()).setFocusedItemPosition(3);
        assertEquals("[TV, Movies, Series]", texts(target).toString());
        items(target).get(1).performClick();
        assertEquals("true", started(menu, VodActivity.class).getStringExtra("favourites"));

        // menus with nothing to show: a simple scroll menu without ids, a scroll menu without elements
        JSONArray entries = Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("custommenu");
        // Entry 4 loses its "1" key, and put at index 3 replaces entry 3 with an empty scroll
        // menu; a menu opened again from the same login then shows an empty target.
        entries.getJSONObject(4).remove("1");
        entries.put(3, new JSONObject("{\"type\": \"scrollmenu\", \"elements\": [], \"iheight\": 100, \"iwidth\": 100, \"ipt\": 0, "
                + "\"ipr\": 0, \"ipb\": 0, \"ipl\": 0, \"lloc\": \"2\", \"tloc\": \"3\", \"rloc\": \"50\", \"bloc\": \"20\"}"));
        assertEquals(0, row(open(login), MenuAdapter.class, false).getAdapter().getItemCount());
    }
}
