/*
 * Checks that SportsActivity shows the fixtures image taken from Constants.LAF_ADVERT2 and hides
 * its message, and that with that advert cleared it shows the message and leaves the image empty.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class SportsActivityTest {

    @Test
    public void showsTheFixturesAdvertOrSaysThereIsNoSchedule() throws Exception {
        Intent intent = new Intent().putExtra("user", Harness.user());
        SportsActivity sports = Harness.start(SportsActivity.class, intent);
        ImageView fixtures = sports.findViewById(R.id.sports_fixtures);
        // The image arrives asynchronously, so the message's visibility is checked only after a
        // drawable is set.
        Harness.waitFor(() -> fixtures.getDrawable() != null);
        assertEquals(View.GONE, sports.findViewById(R.id.sports_message).getVisibility());

        // Constants is static, so clearing it here reaches the second screen started below.
        Constants.LAF_ADVERT2 = null; // only the plain advert is left
        SportsActivity none = Harness.start(SportsActivity.class, intent);
        assertEquals(View.VISIBLE, none.findViewById(R.id.sports_message).getVisibility());
        assertNull(((ImageView) none.findViewById(R.id.sports_fixtures)).getDrawable());
    }
}
