/*
 * Robolectric tests for the live players. A channel click on TvActivity starts TVPlay by default,
 * or TVPlayExo once the "tvexo" setting is "on". The tests check the stream URL each player loads
 * and the channel name it shows. A second test starts TVPlay with only a stream id and waits for
 * the name to be looked up.
 */
package net.noone.smv.players;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vod.ui.Harness;
import app.vod.ui.R;
import iptv.player.app.live.ui.TvActivity;

@RunWith(RobolectricTestRunner.class)
public class TVPlayTest {

    private static String name(TVPlay player) {
        return ((TextView) player.findViewById(R.id.tvChannelName)).getText().toString();
    }

    @Test
    public void channelPickPlaysInTheLivePlayerTheSettingChooses() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        TvActivity screen = Harness.start(TvActivity.class, new Intent().putExtra("user", user).putExtra("categoryid", "2"));
        RecyclerView channels = screen.findViewById(R.id.tvChannels);
        // Category 2 holds two channels. The list is laid out at 600 by 1080 so its holders exist
        // for the clicks below.
        Harness.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        channels.measure(0, 0);
        channels.layout(0, 0, 600, 1080);

        // The first click happens before the setting changes, so it goes to the plain TVPlay with
        // the category id and the channel's epg id.
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.catchuptvChannelIcon).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(TVPlay.class.getName(), pick.getComponent().getClassName());
        assertEquals("2", pick.getStringExtra("categoryid"));
        assertEquals("sport1.uk", pick.getStringExtra("epgid"));
        TVPlay plain = Harness.start(TVPlay.class, pick);
        // TVPlay plays through a VideoView, so its shadow gives the URI: stream 103 as ".ts" under
        // "live", the user name and the password.
        assertEquals(Harness.BASE + "/live/demo/demo/103.ts", shadowOf((VideoView) plain.findViewById(R.id.tvVideoView)).getVideoURIString());
        assertEquals("Sport One", name(plain));

        // The setting is read again on each channel click, so the same screen now starts TVPlayExo
        // instead.
        new ConfigStore().storeConfigItem("tvexo", "on");
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.catchuptvChannelIcon).performClick();
        pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(TVPlayExo.class.getName(), pick.getComponent().getClassName());
        // TVPlayExo is assigned to a TVPlay variable, so it is a subclass and name() works for it
        // too. Its stream comes from the ExoPlayer's current media item.
        TVPlay exo = Harness.start(TVPlayExo.class, pick);
        assertEquals(Harness.BASE + "/live/demo/demo/104.ts", ((PlayerView) exo.findViewById(R.id.playerView)).getPlayer()
                .getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Sport Two", name(exo));
    }

    @Test
    public void withOnlyTheStreamIdTheNameIsLookedUp() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        TVPlay player = Harness.start(TVPlay.class, new Intent().putExtra("user", user).putExtra("id", "102"));
        // Only the id "102" is passed, so the name is filled in later. The test waits for "News
        // Two" instead of asserting at once.
        Harness.waitFor(() -> name(player).equals("News Two"));
    }
}
