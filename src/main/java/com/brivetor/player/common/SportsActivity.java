/*
 * Shows a sports fixtures image from whichever configured advert URL contains "/fixtures", loaded
 * through the shared Picasso instance. When neither advert matches, it reveals a message view
 * instead. The system bars are hidden again on every resume.
 */
package com.brivetor.player.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;

/** The sport schedule: the config's fixtures advert (the one whose URL holds "/fixtures"), or a message that there is none. */
public class SportsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);
        String fixtures = null;
        // LAF_ADVERT is tried before LAF_ADVERT2, and the first match wins. Null entries are
        // skipped.
        for (String advert : new String[]{Constants.LAF_ADVERT, Constants.LAF_ADVERT2}) {
            if (advert != null && advert.contains("/fixtures")) {
                fixtures = advert;
                break;
            }
        }
        // With no match the image view is left empty and only the message becomes visible.
        if (fixtures == null) {
            findViewById(R.id.sports_message).setVisibility(View.VISIBLE);
        } else {
            Constants.picasso.load(Uri.parse(fixtures)).into((ImageView) findViewById(R.id.sports_fixtures));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, because returning to the screen can bring the bars back.
        UiHelper.HideBars(getWindow(), false);
    }
}
