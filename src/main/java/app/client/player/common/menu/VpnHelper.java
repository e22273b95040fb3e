/*
 * Shows a status line from a process-wide static flag and a switch bound to "config_vpn_on_logon".
 * When it is started with "fromlogon" set to "logon", it also shows a continue button that opens
 * the login screen and closes this one. Within this class only stopVPNOnLogOut writes the flag,
 * and it sets it to false.
 */
package app.client.player.common.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.FocusHandlers;
import com.brivetor.player.common.UiHelper;

import app.vod.ui.MainActivity;
import app.vod.ui.R;

/**
 * The VPN screen. No VPN engine is built into this app, so it shows the app's own connection
 * state and keeps the "show the VPN at start" switch; opened at start ("fromlogon" = "logon") it
 * goes on to the login screen.
 */
public class VpnHelper extends AppCompatActivity {
    /**
     * Static, so every instance and caller sees the same value for as long as the process lives.
     */
    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    public static void stopVPNOnLogOut() {
        connected = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn);
        ((TextView) findViewById(R.id.vpn_status)).setText(connected ? "VPN connected" : "VPN not connected");
        final ConfigStore store = new ConfigStore();
        store.setThePath(getFilesDir().getAbsolutePath());
        Switch onLogon = findViewById(R.id.vpn_onlogon);
        // Case-insensitive, so "ON" also counts as on; anything else, including a missing value,
        // shows as off.
        onLogon.setChecked("on".equalsIgnoreCase(store.retrieveConfigItem("config_vpn_on_logon")));
        onLogon.setOnFocusChangeListener(FocusHandlers.SwitchHandler);
        // Writes on every toggle, with no separate save step.
        onLogon.setOnCheckedChangeListener((button, checked) -> store.storeConfigItem("config_vpn_on_logon", checked ? "on" : "off"));
        Button next = findViewById(R.id.vpn_continue);
        // Calling equals on the literal also handles a missing extra, which then keeps the button
        // hidden.
        if ("logon".equals(getIntent().getStringExtra("fromlogon"))) {
            next.setVisibility(View.VISIBLE);
            next.setOnFocusChangeListener(FocusHandlers.ButtonHandler);
            next.setOnClickListener(v -> {
                startActivity(new Intent(this, MainActivity.class));
                // Closes this screen so that Back from the login screen does not return here.
                finish();
            });
            // Gives a remote or D-pad the continue button first.
            next.requestFocus();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }
}
