package iptv.player.app.live.ui;

import androidx.appcompat.app.AppCompatActivity;

public class TvActivity extends AppCompatActivity {
}
