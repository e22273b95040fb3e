package net.noone.smv.utility;

import android.view.View;

import com.brivetor.player.common.ServerDomain;
import com.brivetor.player.common.UserAccount;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import okhttp3.OkHttpClient;

/**
 * The app's shared state: the look and feel that the remote config gives (LAF_*), the domains and
 * the one logged in to, and the user's stored switches.
 */
public class Constants {
    public static final String DEBUGTAG = "IPTV";
    public static final String VLC_HW = "config_vlc_hw";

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
    public static boolean M3U8;
    public static int DEFAULT_VOD_PLAYER;
    public static String GET_AAC_CODECS;

    public static String T_VOD_TRAILER_BG;
    public static String T_VOD_TRAILER_HG;
    public static int T_VOD_TRAILER_RADIUS = -99;

    public static OkHttpClient getUnsafeOkHttpClient() {
        return new OkHttpClient();
    }

    public static void handleLAFOverLoad(View root) {
    }

    public static void handleLAFOverLoad(View root, UserAccount user) {
    }
}
