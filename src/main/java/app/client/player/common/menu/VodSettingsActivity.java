package app.client.player.common.menu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.player.common.UiHelper;

import app.vod.ui.R;

/** The VOD settings screen. The movie and series code reads no setting, so it shows only its title. */
public class VodSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_settings);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }
}
