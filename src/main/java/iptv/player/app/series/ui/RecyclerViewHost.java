package iptv.player.app.series.ui;

import androidx.appcompat.app.AppCompatActivity;

public class RecyclerViewHost extends AppCompatActivity {
    public void delayedRecyclerViewSetup() {
    }
}
