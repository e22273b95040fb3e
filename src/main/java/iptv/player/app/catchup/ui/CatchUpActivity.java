package iptv.player.app.catchup.ui;

import androidx.appcompat.app.AppCompatActivity;

public class CatchUpActivity extends AppCompatActivity {
}
