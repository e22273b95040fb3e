/*
 * Starts MultiScreenActivity for a user and checks that a channel picked from the shared channel
 * list plays in the pane that has focus, while the other pane gets no player. It also checks that
 * a second account gets a single pane in its first row.
 */
package iptv.player.app.multiscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.UserAccount;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {

    /** The first row of panes (two a row). */
    private static ViewGroup panes(UserAccount user) {
        MultiScreenActivity screen = Harness.start(MultiScreenActivity.class, new Intent().putExtra("user", user));
        // multiPanes holds the rows of panes, and child 0 is the first row.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.multiPanes)).getChildAt(0);
    }

    @Test
    public void onePaneAConnectionAndAPickPlaysInTheFocusedPane() throws Exception {
        ViewGroup panes = panes(Harness.catalogue(Harness.user()));
        assertEquals(2, panes.getChildCount());
        // Focus picks which pane the next channel click plays into, so it has to be set before the
        // click.
        panes.getChildAt(1).requestFocus();
        RecyclerView channels = panes.getRootView().findViewById(R.id.multiChannels);
        // Waits for all four catalogue channels, then lays the list out so the holder lookup below
        // finds rows.
        Harness.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 4);
        channels.measure(0, 0);
        channels.layout(0, 0, 400, 1080);
        // Position 2 is stream 103, and its URL is the base, then "live", the user name and
        // password, then the id with ".ts".
        channels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.catchuptvChannelIcon).performClick();
        assertEquals(Harness.BASE + "/live/demo/demo/103.ts",
                ((PlayerView) panes.getChildAt(1)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // Pane 0 was never picked, so it has no player at all.
        assertNull(((PlayerView) panes.getChildAt(0)).getPlayer());

        // The account logged in as login(0, "solo", "solo") gets only one pane in its first row.
        assertEquals(1, panes(Harness.login(0, "solo", "solo").getParcelableExtra("user")).getChildCount());
    }
}
