/*
 * Robolectric tests for the favourites hub, each starting from a real login. The list hub opens
 * TV, series and movie favourites. With config_tvnewepg on, the TV tile opens the EPG grid
 * instead. Submitting a search opens the search-all screen with the query. Hiding all three
 * sections leaves no tiles. With the custom layout's favourites section, the icons are clicked in
 * focus order; logout shows a dialog rather than starting a screen.
 */
package app.media.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.client.player.common.epg.TvNewEpgActivity;
import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.client.app.ui.common.SearchAllActivity;
import iptv.player.app.live.ui.TvActivity;
import iptv.player.app.series.ui.SeriesActivity2;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;

/** The favourites hub, opened with "user" as the home menu opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MainMenuActivityTest {

    /** The hub's tiles, bound as its list binds them. */
    private static List<View> tiles(MainMenuActivity hub) {
        // The tiles come straight from the adapter, so every tile is built whether or not the list
        // has laid it out.
        RecyclerView list = hub.findViewById(R.id.menu_recyclerview);
        LinkedList<View> tiles = new LinkedList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each holder is made with view type 0 and bound by hand, as the list would bind it at
            // that position.
            RecyclerView.ViewHolder tile = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(tile, i);
            tiles.add(tile.itemView);
        }
        return tiles;
    }

    /** The screen the hub started (in favourites mode, with the account), or null. */
    private static String opened(MainMenuActivity hub) {
        // Takes the next started intent off the queue, so each call sees only the screen the last
        // click opened.
        Intent next = shadowOf(hub).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals("demo", ((UserAccount) next.getParcelableExtra("user")).getUsername());
        // For example, ".VodActivity" with favourites "true" gives "VodActivity favourites".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + ("true".equals(next.getStringExtra("favourites")) ? " favourites" : "");
    }

    @Test
    public void listTilesOpenTheFavouriteViewsAndSearchOpensTheSearch() throws Exception {
        Intent login = Harness.login(0, "demo", "demo");
        // The flags are read when the hub is created, so they are set back right after the start
        // without changing the flat hub.
        Constants.FLATTEN_MENU = true;
        Constants.FLAT_MENU_STYLE2 = true;
        MainMenuActivity flat = Harness.start(MainMenuActivity.class, login);
        Constants.FLAT_MENU_STYLE2 = false;
        Constants.FLATTEN_MENU = false;
        // The flat hub's tiles are only counted here.
        assertEquals(3, tiles(flat).size());

        MainMenuActivity hub = Harness.start(MainMenuActivity.class, login);
        LinkedList<String> opened = new LinkedList<>();
        for (View tile : tiles(hub)) {
            tile.performClick();
            opened.add(((TextView) tile.findViewById(R.id.tile_text)).getText() + " -> " + opened(hub));
        }
        // Set after the hub was built: the TV tile reads the setting at click time, so the same
        // tile now opens the EPG grid.
        new ConfigStore().storeConfigItem("config_tvnewepg", "on");
        tiles(hub).get(0).performClick();
        opened.add("TV -> " + opened(hub));
        assertEquals("[TV -> TvActivity favourites, Series -> SeriesActivity2 favourites, Movies -> VodActivity favourites, "
                + "TV -> TvNewEpgActivity favourites]", opened.toString());

        ((SearchView) hub.findViewById(R.id.vodMoviesListSearch)).setQuery("harbour", true);
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("harbour", search.getStringExtra("search"));

        Constants.LAF_SHOW_TV = Constants.LAF_SHOW_SERIES = Constants.LAF_SHOW_VOD = false;
        MainMenuActivity empty = Harness.start(MainMenuActivity.class, login);
        Constants.LAF_SHOW_TV = Constants.LAF_SHOW_SERIES = Constants.LAF_SHOW_VOD = true;
        // With all three sections hidden the hub has no tiles.
        assertEquals(0, tiles(empty).size());
    }

    @Test
    public void customLayoutsIconsOpenTheFavouriteViews() throws Exception {
        Intent login = Harness.login(1, "demo", "demo");
        UserAccount blank = login.getParcelableExtra("user");
        // An empty connection count checks that the hub still opens when the panel gives none.
        blank.setMax_connections(""); // a panel that gives no connection count
        login.putExtra("user", blank);
        // The flag matters only while the hub is built, so it is reset right after the start.
        CategoryLayoutBuilder.hasFavourites = true;
        MainMenuActivity hub = Harness.start(MainMenuActivity.class, login);
        CategoryLayoutBuilder.hasFavourites = false;
        ArrayList<View> icons = new ArrayList<>();
        // Collects every focusable view under the root in forward focus order, which is the order
        // the clicks follow.
        hub.findViewById(R.id.rootactivity).addFocusables(icons, View.FOCUS_FORWARD, View.FOCUSABLES_ALL);
        LinkedList<String> opened = new LinkedList<>();
        for (View icon : icons) {
            icon.performClick();
            opened.add(opened(hub));
        }
        // The null entry is logout, which starts nothing and only shows a dialog.
        assertEquals("in the layout's focus order; logout asks first",
                "[TvActivity favourites, SearchAllActivity, VodActivity favourites, MainMenuActivity, null, SeriesActivity2 favourites]", opened.toString());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
