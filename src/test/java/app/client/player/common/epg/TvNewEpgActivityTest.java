/*
 * Logs into domain 1, downloads the catalogue and marks channels 101 and 103 as live favourites.
 * It then opens the EPG grid in favourites mode and checks three things: the favourite rows with
 * their names, colours and programme cell widths; the channel order; and that clicking a programme
 * starts playback of that row's channel.
 */
package app.client.player.common.epg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vod.ui.Harness;

@RunWith(RobolectricTestRunner.class)
public class TvNewEpgActivityTest {

    @Test
    public void favouriteChannelsRunAcrossInTheLayoutsLookAndAPickPlaysTheChannel() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        new ConfigStore().setFavourite("Live", "101", true);
        new ConfigStore().setFavourite("Live", "103", true);
        TvNewEpgActivity grid = Harness.start(TvNewEpgActivity.class, new Intent().putExtra("user", user).putExtra("favourites", "true"));
        // Walks content, its first child and that child's first child to reach the container whose
        // first child is the channel table.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        LinearLayout table = (LinearLayout) rows.getChildAt(0);
        // Rows arrive from a background task, so the test idles until three are present. Index 0
        // is not checked here, and 1 and 2 are the two favourites.
        Harness.waitFor(() -> table.getChildCount() == 3);

        LinearLayout news = (LinearLayout) table.getChildAt(1);
        TextView name = (TextView) news.getChildAt(0);
        assertEquals("News One", name.getText().toString());
        // An opaque ARGB colour, compared against the name view's current text colour.
        assertEquals(0xFFECEFF1, name.getCurrentTextColor());
        assertEquals("Rolling News", ((TextView) news.getChildAt(1)).getText().toString());
        TextView late = (TextView) news.getChildAt(2);
        TextView night = (TextView) news.getChildAt(3);
        assertEquals("Late Review", late.getText().toString());
        // 0.00006 px a millisecond: an hour is 216 px, ninety minutes 324, less the 4 px margin
        assertEquals(212, late.getLayoutParams().width);
        // The ninety-minute programme is 324 px wide less the 4 px margin, giving 320.
        assertEquals(320, night.getLayoutParams().width);
        assertEquals("Sport One", ((TextView) ((LinearLayout) table.getChildAt(2)).getChildAt(0)).getText().toString());

        // Clicking a programme cell of the first favourite must play that row's channel, 101, with
        // its name as the channel name.
        late.performClick();
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals("101", play.getStringExtra("id"));
        assertEquals("News One", play.getStringExtra("channelname"));
    }
}
