package net.noone.smv.players;

import androidx.appcompat.app.AppCompatActivity;

public class TVPlayExo extends AppCompatActivity {
}
