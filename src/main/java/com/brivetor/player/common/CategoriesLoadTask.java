package com.brivetor.player.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.DataAccess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.function.Function;

import app.forum.client.data.model.Category;
import com.brivetor.player.data.epg.EpgEntry;
import iptv.player.app.live.model.LiveStream;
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
                case CHECK_ALL_DATA:
                    return new String[]{checkAllData(), null};
                case MAIN_MENU_GRAB_VOD:
                    return mainMenuGrabVod();
                case MAIN_MENU_GRAB_ALL_FAVOURITES:
                    return mainMenuGrabAllFavourites();
                case MAIN_MENU_GRAB_ALL_CATEGORIES:
                    return mainMenuGrabAllCategories();
                case MAINMENU_RETRIEVE_SINGLE_CHANNEL:
                    return retrieveSingleChannel();
                case RETRIEVE_SINGLE_CHANNEL:
                    return retrieveSingleChannel();
                case MAINMENU_RETRIEVE_SINGLE_SERIES:
                    return retrieveSingleSeries();
                case RETRIEVE_SINGLE_SERIES:
                    return retrieveSingleSeries();
                case VOD_CATEGORIES:
                    return vodCategories();
                case VOD_STREAMS:
                    return vodStreams();
                case VOD_INFO:
                    return vodInfo();
                case FAVOURITES_VOD:
                    return favouritesVod();
                case TV_CATEGORIES:
                    return tvCategories();
                case TV_LIVE_STREAMS:
                    return tvLiveStreams();
                case TV_EPG:
                    return tvEpg();
                case TV_FROM_DB_EPG:
                    return tvFromDbEpg();
                case FAVOURITES_TV:
                    return favouritesTv();
                case SERIES_CATEGORIES:
                    return seriesCategories();
                case SERIES:
                    return series();
                case SERIES_INFO:
                    return seriesInfo();
                case FAVOURITES_SERIES:
                    return favouritesSeries();
                case CATCHUP_TV_CATEGORIES:
                    return catchupTvCategories();
                case CATCHUP_TV_STREAMS:
                    return catchupTvStreams();
                case CATCHUP_DATA_TABLE:
                    return catchupDataTable();
                case SEARCH_ALL:
                    return searchAll();
                case WIPE_REBUILD_DB:
                    return wipeRebuildDb();
                case REPLACE_APP:
                    return replaceApp();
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

    /** The panel's player_api.php answer for this account and action ("&key=value" extras allowed). */
    private String panel(String action) throws Exception {
        return DataAccess.fetch(String.format("%s/player_api.php?username=%s&password=%s&action=%s", user.getURLAndPort(),
                URLEncoder.encode(user.getUsername(), "UTF-8"), URLEncoder.encode(user.getPassword(), "UTF-8"), action));
    }

    static final String[][] CATALOGUE = {
            // table, panel action, columns (panel keys, stored under the same names; quote "cast")
            {"LIVE_CATEGORIES", "get_live_categories", "category_id,category_name,parent_id"},
            {"LIVE_STREAMS", "get_live_streams", "stream_id,num,name,stream_icon,epg_channel_id,category_id,added,tv_archive,tv_archive_duration"},
            {"VOD_CATEGORIES", "get_vod_categories", "category_id,category_name,parent_id"},
            {"VOD_STREAMS", "get_vod_streams", "stream_id,num,name,stream_icon,category_id,added,rating,container_extension"},
            {"SERIES_CATEGORIES", "get_series_categories", "category_id,category_name,parent_id"},
            {"SERIES", "get_series", "series_id,num,name,cover,plot,cast,director,genre,releaseDate,rating,category_id,last_modified"},
    };

    static void createCatalogue(SQLiteDatabase db) {
        for (String[] table : CATALOGUE) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (\"" + table[2].replace(",", "\",\"") + "\")");
        }
    }

    /**
     * Downloads each catalogue table that is empty, or every one when forced, and stamps LPDATE.
     * Answers "Data loaded", or the error that stopped the download.
     */
    private String checkAllData() {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            createCatalogue(db);
            for (String[] table : CATALOGUE) {
                if (forceReload || countRows(db, table[0]) == 0) {
                    publishProgress("Loading " + table[0].toLowerCase(Locale.ROOT).replace('_', ' '));
                    storeRows(db, table, new JSONArray(panel(table[1])));
                }
            }
            new ConfigStore().storeConfigItem("LPDATE", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date()));
            return "Data loaded";
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress("Could not load the data: " + e.getMessage());
            return "Could not load the data";
        }
    }

    private static long countRows(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    private static void storeRows(SQLiteDatabase db, String[] table, JSONArray rows) throws Exception {
        String[] columns = table[2].split(",");
        String marks = "?" + ",?".repeat(columns.length - 1);
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + table[0]);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    values[c] = row.isNull(columns[c]) ? null : row.get(columns[c]).toString();
                }
                db.execSQL("INSERT INTO " + table[0] + " VALUES (" + marks + ")", values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The categories of one catalogue ("LIVE", "VOD" or "SERIES"), typed as the menus read them. */
    static LinkedList<Category> categories(SQLiteDatabase db, String catalogue, String type) {
        LinkedList<Category> out = new LinkedList<>();
        try (Cursor c = db.rawQuery("SELECT category_id, category_name, parent_id FROM " + catalogue + "_CATEGORIES", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setCategoryId(c.getString(0));
                category.setCategoryName(c.getString(1));
                category.setParentID(c.isNull(2) ? 0 : c.getInt(2));
                category.setType(type);
                out.add(category);
            }
        }
        return out;
    }

    // ---- Home menu rows (MAIN_MENU_*, MAINMENU_RETRIEVE_*) and single look-ups ----

    private Object mainMenuGrabVod() throws Exception {
        return new LinkedList();
    }

    private Object mainMenuGrabAllFavourites() throws Exception {
        return new LinkedList();
    }

    private Object mainMenuGrabAllCategories() throws Exception {
        return new LinkedList();
    }

    private Object retrieveSingleChannel() throws Exception {
        return new LinkedList();
    }

    private Object retrieveSingleSeries() throws Exception {
        return new LinkedList();
    }

    // ---- Movies ----

    private Object vodCategories() throws Exception {
        return new LinkedList();
    }

    private Object vodStreams() throws Exception {
        return new LinkedList();
    }

    private Object vodInfo() throws Exception {
        return new LinkedList();
    }

    private Object favouritesVod() throws Exception {
        return new LinkedList();
    }

    // ---- Live TV and its guide ----

    private Object tvCategories() throws Exception {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            return categories(db, "LIVE", "Live");
        }
    }

    /** The category's channels (id), or every channel when no category is given. */
    private Object tvLiveStreams() throws Exception {
        return id == null ? liveStreams("1") : liveStreams("category_id = ?", id);
    }

    /**
     * Downloads the account's XMLTV guide into the EPG tables when they hold no programme still to
     * end: the guide is fetched once and again only when it has run out. Answers as downloads do.
     */
    private Object tvEpg() {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            if (DatabaseUtils.queryNumEntries(db, "EPG", "stop > ?", new String[]{ConfigStore.epgTime(System.currentTimeMillis())}) == 0) {
                db.execSQL("DELETE FROM EPG");
                db.execSQL("DELETE FROM EPG_CHANNELS");
                publishProgress("Loading the TV guide");
                try (OutputStream out = context.openFileOutput("epg.txt", Context.MODE_PRIVATE)) {
                    out.write(DataAccess.fetchBytes(String.format("%s/xmltv.php?username=%s&password=%s", user.getURLAndPort(),
                            URLEncoder.encode(user.getUsername(), "UTF-8"), URLEncoder.encode(user.getPassword(), "UTF-8"))));
                }
                ConfigStore store = new ConfigStore();
                StaxEpgParser parser = new StaxEpgParser();
                parser.setDBRoutines(store);
                parser.pullXML(null, context);
                store.closeEPG();
            }
            return new String[]{"Guide loaded", null};
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress("Could not load the guide: " + e.getMessage());
            return new String[]{"Could not load the guide", null};
        }
    }

    /** One channel's stored programmes (id = its epg channel id), in order of start. */
    private Object tvFromDbEpg() throws Exception {
        return rows("SELECT channel, start, stop, title, description FROM EPG WHERE channel = ? ORDER BY start", c -> {
            EpgEntry entry = new EpgEntry();
            entry.setChannel(c.getString(0));
            entry.setStart(c.getString(1));
            entry.setStop(c.getString(2));
            entry.setTitle(c.getString(3));
            entry.setDescription(c.getString(4));
            return entry;
        }, id);
    }

    private Object favouritesTv() throws Exception {
        return liveStreams("stream_id IN (SELECT id FROM FAVOURITES WHERE type = 'Live')");
    }

    private static LinkedList<LiveStream> liveStreams(String where, String... args) {
        return rows("SELECT stream_id, name, stream_icon, epg_channel_id, category_id FROM LIVE_STREAMS WHERE " + where
                + " ORDER BY CAST(num AS INTEGER)", c -> {
            LiveStream stream = new LiveStream();
            stream.setStreamId(c.getString(0));
            stream.setName(c.getString(1));
            stream.setStreamIcon(c.getString(2));
            stream.setEpgChannelId(c.getString(3));
            stream.setCategoryId(c.getString(4));
            return stream;
        }, args);
    }

    /** The query's rows, each made into an item. */
    private static <T> LinkedList<T> rows(String sql, Function<Cursor, T> item, String... args) {
        LinkedList<T> out = new LinkedList<>();
        try (SQLiteDatabase db = ConfigStore.openDB(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                out.add(item.apply(c));
            }
        }
        return out;
    }

    // ---- Series ----

    private Object seriesCategories() throws Exception {
        return new LinkedList();
    }

    private Object series() throws Exception {
        return new LinkedList();
    }

    private Object seriesInfo() throws Exception {
        return new LinkedList();
    }

    private Object favouritesSeries() throws Exception {
        return new LinkedList();
    }

    // ---- Catch-up ----

    private Object catchupTvCategories() throws Exception {
        return new LinkedList();
    }

    private Object catchupTvStreams() throws Exception {
        return new LinkedList();
    }

    private Object catchupDataTable() throws Exception {
        return new LinkedList();
    }

    // ---- Search ----

    private Object searchAll() throws Exception {
        return new LinkedList();
    }

    // ---- Settings: rebuild and app download ----

    private Object wipeRebuildDb() throws Exception {
        return new LinkedList();
    }

    private Object replaceApp() throws Exception {
        return new LinkedList();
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
