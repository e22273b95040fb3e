package com.brivetor.player.common;

import androidx.appcompat.app.AppCompatActivity;

public class SportsActivity extends AppCompatActivity {
}
