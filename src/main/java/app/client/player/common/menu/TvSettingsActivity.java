package app.client.player.common.menu;

import androidx.appcompat.app.AppCompatActivity;

public class TvSettingsActivity extends AppCompatActivity {
}
