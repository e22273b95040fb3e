package net.noone.smv.players;

import androidx.appcompat.app.AppCompatActivity;

public class VODPlay extends AppCompatActivity {
}
