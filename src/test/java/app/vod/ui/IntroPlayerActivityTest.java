package app.vod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.client.player.common.menu.VpnHelper;
import com.brivetor.player.common.ConfigStore;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class IntroPlayerActivityTest {

    private Intent playIntroToTheEnd(boolean vpnOnLogon) throws Exception {
        return playIntro("/mp4/intro.mp4", vpnOnLogon);
    }

    private Intent playIntro(String path, boolean vpnOnLogon) throws Exception {
        SplashActivity splash = Harness.loadConfig();
        if (vpnOnLogon) {
            new ConfigStore().storeConfigItem("config_vpn_on_logon", "on");
            Constants.SHOWVPNONLOGON = true;
        }
        Constants.LAF_INTRO = Harness.BASE + path;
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
        assertEquals(MainActivity.class.getName(), playIntro("/gone/intro.mp4", false).getComponent().getClassName());
    }

    @Test
    public void introEndsOnTheVpnScreenWhenVpnOnLogonIsSet() throws Exception {
        try {
            Intent next = playIntroToTheEnd(true);
            assertEquals(VpnHelper.class.getName(), next.getComponent().getClassName());
            assertEquals("logon", next.getStringExtra("fromlogon"));
        } finally {
            Constants.SHOWVPNONLOGON = false;
        }
    }
}
