package iptv.player.app.multiscreen.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MultiScreenActivity extends AppCompatActivity {
}
