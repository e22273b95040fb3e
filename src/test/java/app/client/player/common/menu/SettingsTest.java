/*
 * Robolectric tests, run on a 960 by 540 dp landscape screen, for the settings hub and the screens
 * it opens. They cover which activity each hub tile starts, that TV and system switches are
 * written to ConfigStore and read back, and that system switches also set the matching Constants
 * flags. They also cover the parental-control password dialog, database reload and rebuild against
 * the panel, and the app download, APK removal and image cache flush buttons. Tests change static
 * Constants flags and set them back after use. The started list collects intents across clickTiles
 * calls within one test.
 */
package app.client.player.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingsTest {
    /**
     * Intents collect in click order across every clickTiles call of a test. In the hub test,
     * index 1 is the VOD Settings intent from the first, premium pass.
     */
    private final List<Intent> started = new LinkedList<>();

    /** Clicks every hub tile; "title>screen it started" ("-" for none). */
    private List<String> clickTiles(UserAccount user) {
        // A fresh hub is started on every call, so each pass reads the Constants flags as they
        // stand then.
        MainMenuActivity hub = Harness.start(MainMenuActivity.class, new Intent().putExtra("user", user));
        RecyclerView tiles = hub.findViewById(R.id.menu_recyclerview);
        List<String> out = new LinkedList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i); // a carousel: not every tile is laid out at once
            // Idling lets the scroll lay the tile out. findViewHolderForAdapterPosition returns
            // null for a tile that is not laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(i);
            tile.itemView.performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            if (next != null) {
                // Every screen a tile starts must carry the same account as the hub.
                assertEquals(user.getUsername(), next.<UserAccount>getParcelableExtra("user").getUsername());
                started.add(next);
            }
            // Entries look like "VOD Settings>VodSettingsActivity", with everything up to the last
            // dot of the class name removed. A tile that starts nothing gives ">-".
            out.add(((TextView) tile.itemView.findViewById(R.id.tile_text)).getText() + ">"
                    + (next == null ? "-" : next.getComponent().getShortClassName().replaceAll(".*\\.", "")));
        }
        return out;
    }

    @Test
    public void hubTilesOpenTheSettingsScreensAndVpnOnlyForPremium() throws Exception {
        UserAccount user = Harness.user();
        Constants.FLATTEN_MENU = false;
        Constants.LAF_PREMIUM = true;
        // With premium on there are five tiles: VPN is the third, and the version tile starts
        // nothing.
        assertEquals("[TV\nSettings>TvSettingsActivity, VOD Settings>VodSettingsActivity, VPN>VpnHelper, "
                + "System Settings>ConfigurationActivity, v 8.10.21>-]", clickTiles(user).toString());
        // Without premium the VPN tile is absent and the other four keep their order.
        Constants.LAF_PREMIUM = false;
        assertEquals("[TV\nSettings>TvSettingsActivity, VOD Settings>VodSettingsActivity, "
                + "System Settings>ConfigurationActivity, v 8.10.21>-]", clickTiles(user).toString());
        Constants.FLATTEN_MENU = Constants.FLAT_MENU_STYLE2 = true; // flat style 2: activity_main_2, one-line titles
        // Only the first tile is checked: in this style its title is on one line.
        assertEquals("TV Settings>TvSettingsActivity", clickTiles(user).get(0));
        // Flags are set back so later starts and tests see the default hub.
        Constants.FLATTEN_MENU = Constants.FLAT_MENU_STYLE2 = false;

        // the VOD screen holds only its title: the movie and series code reads no setting
        ViewGroup vod = (ViewGroup) ((ViewGroup) Harness.start(VodSettingsActivity.class, started.get(1))
                .findViewById(android.R.id.content)).getChildAt(0);
        // Only one child is expected under the VOD screen's content root.
        assertEquals(1, vod.getChildCount());
        assertEquals("VOD Settings", ((TextView) vod.getChildAt(0)).getText().toString());
    }

    @Test
    public void tvSwitchesAreStoredAndReadBack() throws Exception {
        Intent intent = new Intent().putExtra("user", Harness.user());
        // Switches write as they change. tvmx is turned on and then off, so the store must hold
        // its last state.
        TvSettingsActivity tv = Harness.start(TvSettingsActivity.class, intent);
        ((Switch) tv.findViewById(R.id.config_tvexo)).setChecked(true);
        ((Switch) tv.findViewById(R.id.config_tvmx)).setChecked(true);
        ((Switch) tv.findViewById(R.id.config_tvmx)).setChecked(false);
        ((Switch) tv.findViewById(R.id.config_tvnewepg)).setChecked(true);
        ConfigStore store = new ConfigStore();
        // The store keys differ from the view ids, for example "tvexo" for config_tvexo.
        assertEquals("on off on", store.retrieveConfigItem("tvexo") + " " + store.retrieveConfigItem("tvmx")
                + " " + store.retrieveConfigItem("config_tvnewepg"));

        // A new instance with the same intent must show the stored states.
        TvSettingsActivity again = Harness.start(TvSettingsActivity.class, intent);
        assertTrue(((Switch) again.findViewById(R.id.config_tvexo)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.config_tvmx)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.config_tvnewepg)).isChecked());
    }

    /**
     * The five system switches turned on and then off together by the system test.
     */
    private static final int[] SWITCHES = {R.id.config_flattenmenu_switch, R.id.config_flatmenutype2_switch,
            R.id.config_processing_data, R.id.config_menucountsonoff, R.id.config_hwonoff};

    /**
     * Returns the six stored values and then the four Constants flags, space separated, so one
     * string captures both storage and effect.
     */
    private static String stored() {
        ConfigStore store = new ConfigStore();
        String out = "";
        for (String key : new String[]{"flatten_menu_on_off", "remove_mirror_on_off", "flatten_menu_type2_on_off",
                "PROCESSING", "config_system_showcountsonmenus", Constants.VLC_HW}) {
            out += store.retrieveConfigItem(key) + " ";
        }
        return out + Constants.FLATTEN_MENU + " " + Constants.REMOVE_MIRROR + " " + Constants.FLAT_MENU_STYLE2
                + " " + Constants.CONFIG_SHOW_SUBITEM_COUNTS;
    }

    @Test
    public void systemSwitchesAreStoredAppliedAndReadBack() throws Exception {
        Intent intent = new Intent().putExtra("user", Harness.user());
        ConfigurationActivity system = Harness.start(ConfigurationActivity.class, intent);
        for (int id : SWITCHES) {
            ((Switch) system.findViewById(id)).setChecked(true);
        }
        // Not every key stores on or off: PROCESSING stores yes, and the VLC hardware key stores
        // any.
        assertEquals("on on on yes on any true true true true", stored());

        // Clearing the flags before the second start proves that starting the screen puts them
        // back from the stored values.
        Constants.FLATTEN_MENU = Constants.REMOVE_MIRROR = Constants.FLAT_MENU_STYLE2 = Constants.CONFIG_SHOW_SUBITEM_COUNTS = false;
        ConfigurationActivity again = Harness.start(ConfigurationActivity.class, intent);
        assertEquals("on on on yes on any true true true true", stored());
        for (int id : SWITCHES) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
            ((Switch) again.findViewById(id)).setChecked(false);
        }
        // Switching off writes no, none and off, and clears all four flags.
        assertEquals("off off off no off none false false false false", stored());
    }

    /** Flips the parental switch and answers its dialog with the passwords given. */
    private static void parental(ConfigurationActivity system, String... passwords) {
        system.findViewById(R.id.config_parentalcontrol).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] fields = passwords.length == 2 ? new int[]{R.id.config_parent_pass1, R.id.config_parent_pass2}
                : new int[]{R.id.config_parent_pass3};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(passwords[i]);
        }
        if (passwords.length == 1) { // going off: still on until the password is checked
            assertEquals("on", new ConfigStore().retrieveConfigItem("parental_control_on_off"));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, so the switch and store are settled when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parentalControlNeedsTwoMatchingPasswordsAndTheStoredOneToGoOff() throws Exception {
        ConfigurationActivity system = Harness.start(ConfigurationActivity.class, new Intent().putExtra("user", Harness.user()));
        Switch lock = system.findViewById(R.id.config_parentalcontrol);
        ConfigStore store = new ConfigStore();
        // Mismatched passwords leave the switch off.
        parental(system, "1234", "9999");
        assertFalse(lock.isChecked());
        parental(system, "1234", "1234");
        assertTrue(lock.isChecked());
        assertEquals("on 1234", store.retrieveConfigItem("parental_control_on_off") + " " + store.retrieveConfigItem("parental_control_password"));

        // A wrong password leaves the lock on and the stored password unchanged.
        parental(system, "0000");
        assertTrue(lock.isChecked());
        assertEquals("on 1234", store.retrieveConfigItem("parental_control_on_off") + " " + store.retrieveConfigItem("parental_control_password"));
        // The stored password turns the lock off and removes the password from the store.
        parental(system, "1234");
        assertFalse(lock.isChecked());
        assertEquals("off", store.retrieveConfigItem("parental_control_on_off"));
        assertNull(store.retrieveConfigItem("parental_control_password"));
    }

    /**
     * Opens the app's "vod" database in its files directory and counts a table's rows.
     * try-with-resources closes the handle each time.
     */
    private static long rows(ConfigurationActivity system, String table) {
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(system.getFilesDir(), "vod"), null)) {
            return DatabaseUtils.queryNumEntries(db, table);
        }
    }

    /**
     * The tagged progress bar must appear under rootlayout straight after the click and then be
     * gone before the test goes on, showing that the work ran in the background.
     */
    private static void press(ConfigurationActivity system, int button) throws Exception {
        system.findViewById(button).performClick();
        ViewGroup root = system.findViewById(R.id.rootlayout);
        assertTrue(root.findViewWithTag("progressBarTag") != null);
        Harness.waitFor(() -> root.findViewWithTag("progressBarTag") == null);
    }

    @Test
    public void reloadAndRebuildDownloadTheCatalogueAgain() throws Exception {
        ConfigurationActivity system = Harness.start(ConfigurationActivity.class, new Intent().putExtra("user", Harness.user()));
        // Reload fetches the data again, after which four live streams are stored.
        press(system, R.id.btn_config_reload_data);
        assertEquals(4, rows(system, "LIVE_STREAMS"));
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(system.getFilesDir(), "vod"), null)) {
            // Emptying SERIES and adding category 99 checks that a rebuild restores the first and
            // drops the second.
            db.execSQL("DELETE FROM SERIES");
            db.execSQL("INSERT INTO VOD_CATEGORIES (category_id) VALUES ('99')");
        }
        press(system, R.id.config_rebuildall_button);
        // A rebuild brings SERIES back to three rows and VOD_CATEGORIES back to three, so the
        // added row does not survive.
        assertEquals(3, rows(system, "SERIES"));
        assertEquals(3, rows(system, "VOD_CATEGORIES"));
    }

    @Test
    public void replaceAppDownloadsTheApkAndAsksToInstallIt() throws Exception {
        ConfigurationActivity system = Harness.start(ConfigurationActivity.class, new Intent().putExtra("user", Harness.user()));
        system.findViewById(R.id.config_reloadapp_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so the test idles until the install intent is
        // started.
        Harness.waitFor(() -> shadowOf(system).peekNextStartedActivity() != null);
        Intent install = shadowOf(system).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's FileProvider content URI rather than a file path.
        assertEquals("content://app.vod.ui.fileprovider/downloads/app.apk", install.getData().toString());
        File apk = new File(system.getExternalFilesDir(null), "app.apk");
        assertTrue(apk.length() > 0);

        system.findViewById(R.id.config_removeapk_button).performClick();
        assertFalse(apk.exists());
        File cached = new File(system.getCacheDir(), "image");
        assertTrue(cached.createNewFile());
        // A file placed in the cache directory must be gone after the flush.
        system.findViewById(R.id.config_flushimagecache_button).performClick();
        assertFalse(cached.exists());
    }
}
