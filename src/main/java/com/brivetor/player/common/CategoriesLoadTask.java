package com.brivetor.player.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.DataAccess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import app.forum.client.data.model.Category;
import app.forum.client.data.model.DataParams;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import app.vod.ui.UpdateListener;
import iptv.player.app.live.model.LiveStream;
import iptv.player.app.series.model.SearchFilter;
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

    /**
     * The `code` newest movies; with a random row wanted, `realRandomShitRecords` movies at random
     * from the "vod" bucket into realRandomShitVod. loadedImage is the rows' placeholder.
     */
    private Object mainMenuGrabVod() throws Exception {
        loadedImage = context.getResources().getDrawable(R.drawable.vodblank, null);
        if (realRandomShitRecords > 0 && "vod".equalsIgnoreCase(genericBucket)) {
            realRandomShitVod = rows("SELECT " + MOVIE + " FROM VOD_STREAMS ORDER BY RANDOM() LIMIT ?",
                    CategoriesLoadTask::movie, String.valueOf(realRandomShitRecords));
        }
        return rows("SELECT " + MOVIE + " FROM VOD_STREAMS ORDER BY CAST(added AS INTEGER) DESC LIMIT ?",
                CategoriesLoadTask::movie, String.valueOf(code));
    }

    /** The stored favourites of the types filterTypes names ("live,vod,series"; null: all). */
    private Object mainMenuGrabAllFavourites() throws Exception {
        String filter = filterTypes == null ? "live,vod,series" : filterTypes.toLowerCase(Locale.ROOT);
        LinkedList favourites = new LinkedList();
        if (filter.contains("live")) {
            favourites.addAll(rows(favouritesQuery("LIVE_STREAMS", "stream_id", CHANNEL), CategoriesLoadTask::channel, "Live"));
        }
        if (filter.contains("vod")) {
            favourites.addAll(rows(favouritesQuery("VOD_STREAMS", "stream_id", MOVIE), CategoriesLoadTask::movie, "VOD"));
        }
        if (filter.contains("series")) {
            favourites.addAll(rows(favouritesQuery("SERIES", "series_id", SERIES_HEADER), CategoriesLoadTask::seriesHeader, "Series"));
        }
        return answer(favourites);
    }

    /** Live, movie and series categories, then the favourites views ("Favs") the scroll menu offers. */
    private Object mainMenuGrabAllCategories() throws Exception {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            LinkedList<Category> all = categories(db, "LIVE", "Live");
            all.addAll(categories(db, "VOD", "VOD"));
            all.addAll(categories(db, "SERIES", "Series"));
            for (String title : new String[]{"TV", "Movies", "Series"}) {
                Category favourites = new Category();
                favourites.setCategoryId(title);
                favourites.setCategoryName(title);
                favourites.setType("Favs");
                all.add(favourites);
            }
            return answer(all);
        }
    }

    private Object retrieveSingleChannel() throws Exception {
        return answer(rows("SELECT " + CHANNEL + " FROM LIVE_STREAMS WHERE stream_id = ?", CategoriesLoadTask::channel, id));
    }

    private Object retrieveSingleSeries() throws Exception {
        return answer(rows("SELECT " + SERIES_HEADER + " FROM SERIES WHERE series_id = ?", CategoriesLoadTask::seriesHeader, id));
    }

    /** The home menu's requests (MAIN_MENU_*, MAINMENU_*) answer in a ControlPacket, the others in the list. */
    private Object answer(LinkedList data) {
        if (!type.name().startsWith("MAIN")) {
            return data;
        }
        ControlPacket packet = new ControlPacket();
        packet.theControlCode = theControlCode;
        packet.theData = data;
        return packet;
    }

    private interface RowReader {
        Object read(Cursor c);
    }

    private static LinkedList rows(String sql, RowReader reader, String... args) {
        LinkedList out = new LinkedList();
        try (SQLiteDatabase db = ConfigStore.openDB(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                out.add(reader.read(c));
            }
        }
        return out;
    }

    private static String favouritesQuery(String table, String key, String columns) {
        return "SELECT " + columns + " FROM FAVOURITES JOIN " + table + " ON " + key + " = id WHERE type = ? ORDER BY FAVOURITES.rowid";
    }

    private static final String MOVIE = "stream_id, name, stream_icon, container_extension, category_id, added, rating";
    private static final String CHANNEL = "stream_id, name, stream_icon, epg_channel_id, category_id, tv_archive";
    private static final String SERIES_HEADER = "series_id, name, cover, plot, \"cast\", director, genre, releaseDate, rating, category_id";

    /** A VOD_STREAMS row read with the MOVIE columns. */
    private static DataParams movie(Cursor c) {
        DataParams movie = new DataParams();
        movie.setStreamId(c.getString(0));
        movie.setName(c.getString(1));
        movie.setMovie_image(c.getString(2));
        movie.setContainerExtension(c.getString(3));
        movie.setCategoryId(c.getString(4));
        movie.setAdded(c.getString(5));
        movie.setRating(c.getString(6));
        return movie;
    }

    /** A LIVE_STREAMS row read with the CHANNEL columns. */
    private static LiveStream channel(Cursor c) {
        LiveStream channel = new LiveStream();
        channel.setStreamId(c.getString(0));
        channel.setName(c.getString(1));
        channel.setStreamIcon(c.getString(2));
        channel.setEpgChannelId(c.getString(3));
        channel.setCategoryId(c.getString(4));
        channel.setTvArchive(c.getString(5));
        return channel;
    }

    /** A SERIES row read with the SERIES_HEADER columns. */
    private static SearchFilter seriesHeader(Cursor c) {
        SearchFilter series = new SearchFilter();
        series.setSeriesId(c.getString(0));
        series.setName(c.getString(1));
        series.setCover(c.getString(2));
        series.setPlots(c.getString(3));
        series.setCast(c.getString(4));
        series.setDirector(c.getString(5));
        series.setGenre(c.getString(6));
        series.setReseasDate(c.getString(7));
        series.setRating(c.getString(8));
        series.setCategoryId(c.getString(9));
        return series;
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
        return new LinkedList();
    }

    private Object tvLiveStreams() throws Exception {
        return new LinkedList();
    }

    private Object tvEpg() throws Exception {
        return new LinkedList();
    }

    private Object tvFromDbEpg() throws Exception {
        return new LinkedList();
    }

    private Object favouritesTv() throws Exception {
        return new LinkedList();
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
