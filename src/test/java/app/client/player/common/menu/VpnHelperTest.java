/*
 * Robolectric tests for VpnHelper. The on-logon switch is stored under config_vpn_on_logon and
 * shown checked by a new instance. The continue button is hidden on a normal open. When opened
 * with "fromlogon", continue starts the login screen and finishes the helper.
 */
package app.client.player.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.brivetor.player.common.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.vod.ui.MainActivity;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class VpnHelperTest {

    @Test
    public void vpnOnLogonSwitchIsStoredAndReadBack() {
        VpnHelper vpn = Robolectric.buildActivity(VpnHelper.class).setup().get();
        // No VPN is connected at the start of the test.
        assertFalse(VpnHelper.isConnected());
        Switch onLogon = vpn.findViewById(R.id.vpn_onlogon);
        assertFalse(onLogon.isChecked());
        onLogon.setChecked(true);
        assertEquals("on", new ConfigStore().retrieveConfigItem("config_vpn_on_logon"));
        // Without the "fromlogon" extra there is nothing to continue to, so the button is hidden.
        assertEquals(View.GONE, vpn.findViewById(R.id.vpn_continue).getVisibility());
        VpnHelper again = Robolectric.buildActivity(VpnHelper.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.vpn_onlogon)).isChecked());
    }

    @Test
    public void fromLogonItGoesOnToTheLoginScreen() {
        Intent fromLogon = new Intent().putExtra("fromlogon", "logon");
        // The "fromlogon" extra holds "logon" here.
        VpnHelper vpn = Robolectric.buildActivity(VpnHelper.class, fromLogon).setup().get();
        vpn.findViewById(R.id.vpn_continue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(vpn).getNextStartedActivity().getComponent().getClassName());
        // The helper finishes, so Back from the login screen does not return to it.
        assertTrue(vpn.isFinishing());
    }
}
