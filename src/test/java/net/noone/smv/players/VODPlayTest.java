/*
 * Checks the URLs VODPlay builds from its intent extras for a series episode, a timeshifted live
 * programme and movies with no type given, reading each URL from the player's current media item.
 */
package net.noone.smv.players;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brivetor.player.common.UserAccount;
import com.brivetor.player.data.epg.EpgEntry;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class VODPlayTest {

    private static String playing(Intent intent) {
        // Starts a fresh VODPlay for each intent and returns the URI of the media item its
        // ExoPlayer was given.
        VODPlay player = Harness.start(VODPlay.class, intent);
        return ((PlayerView) player.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void seriesTimeshiftAndDefaultExtensionUrls() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        // With type "series" the path uses "series", and the extension comes from the extra.
        assertEquals(Harness.BASE + "/series/demo/demo/30111.mkv",
                playing(new Intent().putExtra("user", user).putExtra("id", "30111").putExtra("type", "series").putExtra("extension", "mkv")));

        EpgEntry programme = new EpgEntry();
        programme.setStart("2024-03-05 20:00:00");
        programme.setStop("2024-03-05 21:30:00");
        assertEquals(Harness.BASE + "/timeshift/demo/demo/90/2024-03-05:20-00/101.ts",
                playing(new Intent().putExtra("user", user).putExtra("id", "101").putExtra("epgentry", programme)));

        // With no type or extension extras the test expects movie URLs: ".mkv" for 202 and ".mp4"
        // for 999, so the extension is not read from the intent here.
        assertEquals(Harness.BASE + "/movie/demo/demo/202.mkv", playing(new Intent().putExtra("user", user).putExtra("id", "202")));
        assertEquals(Harness.BASE + "/movie/demo/demo/999.mp4", playing(new Intent().putExtra("user", user).putExtra("id", "999")));
    }
}
