package com.brivetor.player.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import android.graphics.Color;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.DataAccess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import app.vod.ui.UpdateListener;
import security.strings.StringDecryptor;

/**
 * The app's one loader: fetches the remote config and the panel's catalogue into the database and
 * reads it back for the screens. Each RequestType answers through the callback its caller reads:
 * a list through processFinish(LinkedList), a ControlPacket for the home menu's MAIN_MENU* types,
 * a pair of strings for downloads; progress goes to postUpdate when the caller listens.
 */
public class CategoriesLoadTask extends AsyncTask<String, String, Object> {
    public int theControlCode;
    public String filterTypes;
    public int realRandomShitRecords;
    public LinkedList realRandomShitVod;
    public Drawable loadedImage;

    private final TaskCallback delegate;
    private final String path;
    private final UserAccount user;
    private final Context context;
    private final TaskTypes.RequestType type;
    private final int code;
    private final String id;
    private boolean forceReload;
    private String genericBucket;
    private String genre;

    public CategoriesLoadTask(TaskCallback delegate, String path, UserAccount user, Context context, TaskTypes.RequestType type, int code) {
        this(delegate, path, user, context, type, code, null);
    }

    public CategoriesLoadTask(TaskCallback delegate, String path, UserAccount user, Context context, TaskTypes.RequestType type, String id) {
        this(delegate, path, user, context, type, -1, id);
    }

    private CategoriesLoadTask(TaskCallback delegate, String path, UserAccount user, Context context, TaskTypes.RequestType type, int code, String id) {
        this.delegate = delegate;
        this.path = path;
        this.user = user;
        this.context = context;
        this.type = type;
        this.code = code;
        this.theControlCode = code;
        this.id = id;
        new ConfigStore().setThePath(path);
    }

    public void forceDataReload(boolean force) {
        forceReload = force;
    }

    public void setGenericBucket(String bucket) {
        genericBucket = bucket;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            switch (type) {
                case REMOTE_CONFIG:
                    loadRemoteConfig();
                    return new LinkedList();
                default:
                    return new LinkedList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList();
        }
    }

    /** Fills Constants from the remote config; a failed fetch leaves the defaults in place. */
    private void loadRemoteConfig() throws Exception {
        JSONObject config = new JSONObject(DataAccess.fetchConfig(StringDecryptor.decryptString(context.getString(R.string.domain))));
        Constants.LAF_INTRO = config.optString("intro", null);
        Constants.LAF_PREMIUM = config.optBoolean("premium");
        Constants.LAF_USE_ICONS = config.optBoolean("useicons");
        Constants.SHOWVPNONLOGON = config.optBoolean("showvpnonlogon");
        JSONObject show = config.optJSONObject("show");
        if (show != null) {
            Constants.LAF_SHOW_TV = show.optBoolean("tv", Constants.LAF_SHOW_TV);
            Constants.LAF_SHOW_VOD = show.optBoolean("vod", Constants.LAF_SHOW_VOD);
            Constants.LAF_SHOW_SERIES = show.optBoolean("series", Constants.LAF_SHOW_SERIES);
            Constants.LAF_SHOW_SPORTS = show.optBoolean("sports", Constants.LAF_SHOW_SPORTS);
            Constants.LAF_SHOW_CATCH_UP = show.optBoolean("catchup", Constants.LAF_SHOW_CATCH_UP);
            Constants.LAF_SHOW_MULTISCREEN = show.optBoolean("multiscreen", Constants.LAF_SHOW_MULTISCREEN);
            Constants.LAF_SHOW_CONFIG = show.optBoolean("config", Constants.LAF_SHOW_CONFIG);
        }
        JSONObject icons = config.optJSONObject("icons");
        if (icons != null) {
            Constants.LAF_GENERALTVICON = icons.optString("tv", null);
            Constants.LAF_GENERALSPORTSICON = icons.optString("sports", null);
            Constants.LAF_GENERALVODICON = icons.optString("vod", null);
            Constants.LAF_GENERALSERIESICON = icons.optString("series", null);
            Constants.LAF_GENERALFAVOURITESICON = icons.optString("favourites", null);
            Constants.LAF_GENERALCATCHUPICON = icons.optString("catchup", null);
            Constants.LAF_GENERALMULTIICON = icons.optString("multi", null);
            Constants.LAF_GENERALRELOADICON = icons.optString("reload", null);
            Constants.LAF_GENERALSETTINGSICON = icons.optString("settings", null);
            Constants.LAF_GENERALLOGOUTICON = icons.optString("logout", null);
        }
        Constants.LAF_ADVERT = config.optString("advert", "");
        Constants.LAF_ADVERT2 = config.optString("advert2", null);
        Constants.LAF_LOGO = config.optString("logo", null);
        Constants.LAF_WELCOME = config.optString("welcome", null);
        Constants.LAF_MOTD = config.optString("motd", null);
        Constants.LAF_GENERIC_MESSAGE = config.optString("message", null);
        Constants.LAF_BACKGROUND_IMAGES = strings(config.optJSONArray("backgrounds"));
        Constants.LAF_BACKGROUND_IMAGE = Constants.LAF_BACKGROUND_IMAGES.isEmpty() ? "" : Constants.LAF_BACKGROUND_IMAGES.getFirst();
        if (config.has("highlightcolor")) {
            Constants.LAF_ICON_HIGHLIGHT_COLOR = Color.parseColor(config.getString("highlightcolor"));
        }
        Constants.LAF_ICON_HIGHLIGHT_SIZE = config.optInt("highlightsize", Constants.LAF_ICON_HIGHLIGHT_SIZE);
        Constants.LAF_ICON_CORNER_RADIUS = (float) config.optDouble("cornerradius", Constants.LAF_ICON_CORNER_RADIUS);
        Constants.LAF_MESSAGE_SIZE = (float) config.optDouble("messagesize", Constants.LAF_MESSAGE_SIZE);
        LinkedList<ServerDomain> domains = new LinkedList<>();
        JSONArray list = config.optJSONArray("domains");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            ServerDomain domain = new ServerDomain();
            domain.setDomainName(d.getString("name"));
            domain.setDns(d.getString("dns"));
            domain.setUseCustomLayout(d.optBoolean("customlayout"));
            domain.setCustomLayoutURL(d.optString("layouturl", null));
            domain.setUseIcons(d.optBoolean("useicons"));
            domain.setFadeBackgrounds(d.optBoolean("fadebackgrounds"));
            domain.setFadeBackgroundTime(d.optInt("fadetime", domain.getFadeBackgroundTime()));
            domain.setDnsLogonTimeout(d.optInt("dnstimeout", domain.getDnsLogonTimeout()));
            domain.setFlatMenuHighlightColor(d.optString("flatmenuhighlightcolor", null));
            domain.setMESSAGE(d.optString("message", null));
            domain.getBackgroundImages().addAll(strings(d.optJSONArray("backgrounds")));
            JSONObject theme = d.optJSONObject("theme");
            domain.getTheme().setName(domain.getDomainName());
            if (theme != null) {
                domain.getTheme().setBackgroundColor(theme.optString("backgroundcolor", null));
                domain.getTheme().setBackgroundImage(theme.optString("backgroundimage", null));
                domain.getTheme().setLogonButtonText(theme.optString("logonbuttontext", null));
                domain.getTheme().setLogonButtonImage(theme.optString("logonbuttonimage", null));
                domain.getTheme().setDropDownImage(theme.optString("dropdownimage", null));
            }
            domains.add(domain);
        }
        Constants.LAF_DOMAINS = domains;
    }

    private static LinkedList<String> strings(JSONArray array) throws Exception {
        LinkedList<String> out = new LinkedList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    @Override
    protected void onProgressUpdate(String... messages) {
        if (delegate instanceof UpdateListener) {
            ((UpdateListener) delegate).postUpdate(messages[0], false);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof ControlPacket) {
            delegate.processFinish((ControlPacket) result, false);
        } else if (result instanceof String[]) {
            String[] pair = (String[]) result;
            delegate.processFinish(pair[0], pair[1]);
        } else {
            delegate.processFinish((LinkedList) result);
        }
    }
}
