/*
 * Holds process-wide mutable statics that the app reads and writes: look-and-feel values from the
 * remote configuration, the known domains and the current one, stored switches, playback format
 * flags, and the shared Picasso instance. Two helpers work from this state. handleLAFOverLoad
 * paints a screen's background, logo and user-info box from it. getUnsafeOkHttpClient builds an
 * HTTP client whose certificate and host-name checks accept everything.
 */
package net.noone.smv.utility;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.player.common.ServerDomain;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.squareup.picasso.Picasso;

import java.security.cert.X509Certificate;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.vod.ui.R;
import okhttp3.OkHttpClient;

/**
 * The app's shared state: the look and feel that the remote config gives (LAF_*), the domains and
 * the one logged in to, and the user's stored switches.
 */
public class Constants {
    public static final String DEBUGTAG = "IPTV";
    public static final String VLC_HW = "config_vlc_hw";

    /**
     * The shared image loader; handleLAFOverLoad and MenuAdapter2 skip images while it is null.
     */
    public static Picasso picasso;

    public static LinkedList<ServerDomain> LAF_DOMAINS = new LinkedList<>();
    public static ServerDomain CURRENT_DOMAIN;
    public static String LAF_USERS_LAST_USED_DOMAIN;

    public static boolean FLATTEN_MENU;
    public static boolean FLAT_MENU_STYLE2;
    public static boolean REMOVE_MIRROR;
    public static boolean CONFIG_SHOW_SUBITEM_COUNTS;
    public static boolean showTimeAs24Hour = true;

    public static boolean LAF_PREMIUM;
    public static boolean LAF_USE_ICONS;
    public static boolean LAF_SHOW_TV = true;
    public static boolean LAF_SHOW_VOD = true;
    public static boolean LAF_SHOW_SERIES = true;
    public static boolean LAF_SHOW_SPORTS;
    public static boolean LAF_SHOW_CATCH_UP = true;
    public static boolean LAF_SHOW_MULTISCREEN;
    public static boolean LAF_SHOW_CONFIG = true;
    public static boolean SHOWVPNONLOGON;

    public static String LAF_GENERALTVICON;
    public static String LAF_GENERALSPORTSICON;
    public static String LAF_GENERALVODICON;
    public static String LAF_GENERALSERIESICON;
    public static String LAF_GENERALFAVOURITESICON;
    public static String LAF_GENERALCATCHUPICON;
    public static String LAF_GENERALMULTIICON;
    public static String LAF_GENERALRELOADICON;
    public static String LAF_GENERALSETTINGSICON;
    public static String LAF_GENERALLOGOUTICON;

    public static String LAF_ADVERT;
    public static String LAF_ADVERT2;
    /**
     * Starts empty rather than null, so the blank check in handleLAFOverLoad skips it until a real
     * value is set.
     */
    public static String LAF_BACKGROUND_IMAGE = "";
    public static LinkedList<String> LAF_BACKGROUND_IMAGES = new LinkedList<>();
    public static String LAF_INTRO;
    public static String LAF_LOGO;
    public static String LAF_WELCOME;
    public static String LAF_MOTD;
    public static String LAF_GENERIC_MESSAGE;

    public static int LAF_ICON_HIGHLIGHT_COLOR = 0xFF2196F3;
    public static int LAF_ICON_HIGHLIGHT_SIZE = 4;
    public static float LAF_ICON_CORNER_RADIUS = 8;
    public static float LAF_MESSAGE_SIZE = 18;

    public static boolean TS = true;
    /**
     * liveUrl reads only M3U8: true gives m3u8, false gives ts, whatever TS holds.
     */
    public static boolean M3U8;
    public static int DEFAULT_VOD_PLAYER;
    public static String GET_AAC_CODECS;

    public static String T_VOD_TRAILER_BG;
    public static String T_VOD_TRAILER_HG;
    public static int T_VOD_TRAILER_RADIUS = -99;

    /** An OkHttp client that accepts any certificate and host name, for the panels' images. */
    @SuppressLint({"CustomX509TrustManager", "TrustAllX509TrustManager"})
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Both check methods do nothing, so every chain is accepted; getAcceptedIssuers
            // returns an empty array, not null.
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            // A fresh TLS context built with only that manager and no key managers.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new java.security.SecureRandom());
            // OkHttp takes the same manager alongside its socket factory; the host-name verifier
            // returns true for every host.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (Exception e) {
            // getInstance and init throw checked exceptions, which are rethrown unchecked, so
            // callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /** Shows the config's background and logo in the screen's fullscreenbackground and logo views. */
    public static void handleLAFOverLoad(View root) {
        // Nothing is drawn without a root view or an image loader.
        if (root == null || picasso == null) {
            return;
        }
        View background = root.getId() == R.id.fullscreenbackground ? root : root.findViewById(R.id.fullscreenbackground);
        // Only an ImageView with a non-blank URL is loaded; fit() waits until the view is laid out
        // and then resizes the image to its bounds.
        if (background instanceof ImageView && LAF_BACKGROUND_IMAGE != null && !LAF_BACKGROUND_IMAGE.trim().isEmpty()) {
            picasso.load(LAF_BACKGROUND_IMAGE).fit().into((ImageView) background);
        }
        View logo = root.findViewById(R.id.logo);
        if (logo instanceof ImageView && LAF_LOGO != null && !LAF_LOGO.trim().isEmpty()) {
            picasso.load(LAF_LOGO).into((ImageView) logo);
        }
    }

    /** As above, and fills the user-info box with the account's message. */
    public static void handleLAFOverLoad(View root, UserAccount user) {
        // The background and logo are drawn even when user is null; only the info box needs the
        // account.
        handleLAFOverLoad(root);
        if (root == null || user == null) {
            return;
        }
        View box = root.findViewById(R.id.mainmenu_userinfolayout);
        if (box instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) box;
            // Found by tag, so repeated calls update the same view instead of adding a new one
            // each time.
            TextView text = group.findViewWithTag("userinfo");
            if (text == null) {
                text = new TextView(root.getContext());
                text.setTag("userinfo");
                text.setTextColor(Color.WHITE);
                // Padding is in raw pixels, not dp.
                text.setPadding(16, 8, 16, 8);
                group.addView(text);
            }
            text.setText(UiHelper.createMessage(user));
        }
    }
}
