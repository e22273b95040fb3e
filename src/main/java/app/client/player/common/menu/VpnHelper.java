package app.client.player.common.menu;

import androidx.appcompat.app.AppCompatActivity;

public class VpnHelper extends AppCompatActivity {
    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    public static void stopVPNOnLogOut() {
        connected = false;
    }
}
