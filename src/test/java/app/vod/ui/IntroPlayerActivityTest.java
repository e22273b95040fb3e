/*
 * Robolectric tests follow the splash screen into the intro video and check where the intro screen
 * goes when playback ends or fails. It goes to the login screen, or to the VPN screen when the
 * VPN-on-logon option is on. playIntro is the shared path. It loads the config through Harness,
 * can turn the VPN option on, and points Constants.LAF_INTRO at a served or unserved file. It then
 * lets the splash start the intro, builds that activity from the captured intent, and waits until
 * it finishes and starts the next screen. Because SHOWVPNONLOGON is static, the test that turns it
 * on sets it back in a finally block.
 */
package app.vod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.client.player.common.menu.VpnHelper;
import com.brivetor.player.common.ConfigStore;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class IntroPlayerActivityTest {

    /**
     * Uses the file served under Harness.BASE at /mp4/intro.mp4, which plays to its end.
     */
    private Intent playIntroToTheEnd(boolean vpnOnLogon) throws Exception {
        return playIntro("/mp4/intro.mp4", vpnOnLogon);
    }

    /**
     * Returns the intent the intro screen started as it finished. If the splash did not start
     * IntroPlayerActivity, the assertion fails before any player is built.
     */
    private Intent playIntro(String path, boolean vpnOnLogon) throws Exception {
        SplashActivity splash = Harness.loadConfig();
        if (vpnOnLogon) {
            // Turns the option on both as a stored config item and in the static Constants flag.
            new ConfigStore().storeConfigItem("config_vpn_on_logon", "on");
            Constants.SHOWVPNONLOGON = true;
        }
        Constants.LAF_INTRO = Harness.BASE + path;
        // Hands the splash a null domain list, and the splash then starts the intro. The next line
        // captures that intent.
        splash.processFinish((LinkedList) null);
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroPlayerActivity.class.getName(), intro.getComponent().getClassName());
        IntroPlayerActivity player = Robolectric.buildActivity(IntroPlayerActivity.class, intro).setup().get();
        Harness.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertTrue(player.isFinishing());
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void introEndsOnTheLoginScreen() throws Exception {
        assertEquals(MainActivity.class.getName(), playIntroToTheEnd(false).getComponent().getClassName());
    }

    @Test
    public void anIntroThatCannotLoadGoesOnToTheLoginScreen() throws Exception {
        // Nothing is served under /gone/, so the load fails, yet the screen still moves on to the
        // login screen.
        assertEquals(MainActivity.class.getName(), playIntro("/gone/intro.mp4", false).getComponent().getClassName());
    }

    @Test
    public void introEndsOnTheVpnScreenWhenVpnOnLogonIsSet() throws Exception {
        try {
            Intent next = playIntroToTheEnd(true);
            assertEquals(VpnHelper.class.getName(), next.getComponent().getClassName());
            // The VPN screen must also be told it was opened from logon, through the "fromlogon"
            // extra set to "logon".
            assertEquals("logon", next.getStringExtra("fromlogon"));
        } finally {
            Constants.SHOWVPNONLOGON = false;
        }
    }

    @Test
    public void leavingTheIntroReleasesItsPlayerAndComingBackPlaysItAgain() throws Exception {
        Harness.loadConfig();
        // A server that never answers keeps the intro loading until the screen is left.
        try (ServerSocket silent = new ServerSocket(0)) {
            Constants.LAF_INTRO = "http://localhost:" + silent.getLocalPort() + "/intro.mp4";
            // Built with no intent, so the intro URL comes only from the LAF_INTRO value set just
            // above.
            ActivityController<IntroPlayerActivity> intro = Robolectric.buildActivity(IntroPlayerActivity.class).setup();
            PlayerView view = intro.get().findViewById(R.id.playerView);
            Player first = view.getPlayer();
            // Leaving the screen must release the first player, which then reports STATE_IDLE.
            intro.pause().stop();
            assertEquals(Player.STATE_IDLE, first.getPlaybackState());

            Constants.LAF_INTRO = Harness.BASE + "/mp4/intro.mp4";
            // Coming back must create a fresh player, which plays the served file to its end and
            // opens MainActivity.
            intro.restart().resume();
            assertNotSame(first, view.getPlayer());
            Harness.waitFor(() -> shadowOf(intro.get()).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(intro.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
