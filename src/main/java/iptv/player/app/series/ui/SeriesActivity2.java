package iptv.player.app.series.ui;

import androidx.appcompat.app.AppCompatActivity;

public class SeriesActivity2 extends AppCompatActivity {
}
