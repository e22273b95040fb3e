package net.noone.smv.players;

import androidx.appcompat.app.AppCompatActivity;

public class TVPlay extends AppCompatActivity {
}
