package app.client.player.common.epg;

import androidx.appcompat.app.AppCompatActivity;

public class TvNewEpgActivity extends AppCompatActivity {
}
