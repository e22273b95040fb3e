/*
 * Ties three switches to three config keys through arrays that are paired by index. Each switch
 * starts checked only when its stored value is exactly "on", and each toggle writes "on" or "off"
 * straight away through a ConfigStore rooted at the app's files directory.
 */
package app.client.player.common.menu;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.FocusHandlers;
import com.brivetor.player.common.UiHelper;

import app.vod.ui.R;

/**
 * The live-TV switches the home menu and the TV screens read: ExoPlayer player ("tvexo"), external
 * player ("tvmx") and grid guide ("config_tvnewepg"), kept as "on"/"off".
 */
public class TvSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_settings);
        final ConfigStore dbRoutines = new ConfigStore();
        dbRoutines.setThePath(getFilesDir().getAbsolutePath());
        // Must keep the same length and order as switches, because index i links a key to its
        // switch.
        String[] keys = {"tvexo", "tvmx", "config_tvnewepg"};
        int[] switches = {R.id.config_tvexo, R.id.config_tvmx, R.id.config_tvnewepg};
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            Switch setting = findViewById(switches[i]);
            // The comparison is case-sensitive; a missing value or any other text shows the switch
            // as off.
            setting.setChecked("on".equals(dbRoutines.retrieveConfigItem(key)));
            setting.setOnFocusChangeListener(FocusHandlers.SwitchHandler);
            // Captures this loop pass's key, so each switch writes only its own entry.
            setting.setOnCheckedChangeListener((button, on) -> dbRoutines.storeConfigItem(key, on ? "on" : "off"));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }
}
