/*
 * Runs one background job, picked by the RequestType given at construction, for the player's
 * screens. It can pull remote look-and-feel settings into static Constants, download the panel's
 * catalogue tables into SQLite, read stored rows back as model objects, fetch details straight
 * from the panel, or download the guide or an app package to a file. doInBackground dispatches on
 * the type, and onPostExecute routes on the shape of the result: a ControlPacket, a two-string
 * pair, or else a list. Any exception thrown along the way becomes an empty list. The setters and
 * public input fields must be set before execute. Output fields such as trailer, backdrop and
 * realRandomShitVod are filled on the background thread and can be read once the callback runs.
 */
package com.brivetor.player.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.DataAccess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.function.Function;

import app.forum.client.data.model.Category;
import app.forum.client.data.model.DataParams;
import app.media.player.main.model.SeriesItem;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import app.vod.ui.UpdateListener;
import com.brivetor.player.data.epg.EpgEntry;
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
    /**
     * Copied from code by the constructor; answer() puts it into each home-menu ControlPacket.
     */
    public int theControlCode;
    /**
     * Read only by mainMenuGrabAllFavourites, which lower-cases it and checks it for the
     * substrings "live", "vod" and "series".
     */
    public String filterTypes;
    /**
     * Number of random movies wanted; zero or less, or a bucket other than "vod", skips the random
     * query.
     */
    public int realRandomShitRecords;
    /**
     * Left untouched (null unless set earlier) when mainMenuGrabVod does not run its random query.
     */
    public LinkedList realRandomShitVod;
    /**
     * Set by mainMenuGrabVod to the vodblank drawable on the background thread.
     */
    public Drawable loadedImage;
    /** VOD_INFO and SERIES_INFO: the item's trailer (a YouTube video id, often empty) and first backdrop. */
    public String trailer;
    public String backdrop;

    /**
     * Receives every result on the UI thread; progress messages reach it only if it also
     * implements UpdateListener.
     */
    private final TaskCallback delegate;
    private final String path;
    private final UserAccount user;
    private final Context context;
    /**
     * Chooses the branch in doInBackground and, by whether its name starts with "MAIN", whether
     * answer() wraps lists in a ControlPacket.
     */
    private final TaskTypes.RequestType type;
    /**
     * Is -1 when the id constructor is used; MAIN_MENU_GRAB_VOD binds it as the LIMIT of its
     * newest-movies query.
     */
    private final int code;
    /**
     * Holds a category, stream or series id, or one of the words "lastmonth" and "random" for
     * VOD_STREAMS; it is null when the code constructor is used.
     */
    private final String id;
    /**
     * When true, checkAllData downloads every catalogue table again, not only the empty ones.
     */
    private boolean forceReload;
    /**
     * Compared case-insensitively with "vod" only.
     */
    private String genericBucket;
    /**
     * Holds the search text for SEARCH_ALL.
     */
    private String genre;

    /**
     * Leaves id null, so TV_LIVE_STREAMS built this way lists every channel.
     */
    public CategoriesLoadTask(TaskCallback delegate, String path, UserAccount user, Context context, TaskTypes.RequestType type, int code) {
        this(delegate, path, user, context, type, code, null);
    }

    /**
     * Sets code to -1; for MAIN_MENU_GRAB_VOD that LIMIT means no upper bound in SQLite.
     */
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
        // Hands path to a ConfigStore on the constructing thread, so this happens before any
        // database work in doInBackground.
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

    /**
     * Each case returns the shape onPostExecute expects for it. Both the MAINMENU_ and plain
     * RETRIEVE_ cases call the same method, and answer() tells them apart by type name. A thrown
     * exception makes the result an empty list, even for types that normally answer with a pair or
     * a packet.
     */
    @Override
    protected Object doInBackground(String... params) {
        try {
            switch (type) {
                case REMOTE_CONFIG:
                    loadRemoteConfig();
                    // Always answers with an empty list, whatever the config held.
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
        // The JSONObject constructor throws on text that is not a JSON object, before any
        // Constants field is touched.
        JSONObject config = new JSONObject(DataAccess.fetchConfig(StringDecryptor.decryptString(context.getString(R.string.domain))));
        // optString with a null fallback sets the field to null when the key is absent. The show
        // flags below keep their current values instead.
        Constants.LAF_INTRO = config.optString("intro", null);
        Constants.LAF_PREMIUM = config.optBoolean("premium");
        Constants.LAF_USE_ICONS = config.optBoolean("useicons");
        Constants.SHOWVPNONLOGON = config.optBoolean("showvpnonlogon");
        JSONObject show = config.optJSONObject("show");
        // Without a "show" object every LAF_SHOW_* flag is left as it was; with one, each missing
        // key keeps its current value.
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
        // Without an "icons" object the icon fields are left as they were; with one, each missing
        // key sets its field to null.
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
        // Unlike the fields around it, a missing advert becomes "" rather than null.
        Constants.LAF_ADVERT = config.optString("advert", "");
        Constants.LAF_ADVERT2 = config.optString("advert2", null);
        Constants.LAF_LOGO = config.optString("logo", null);
        Constants.LAF_WELCOME = config.optString("welcome", null);
        Constants.LAF_MOTD = config.optString("motd", null);
        Constants.LAF_GENERIC_MESSAGE = config.optString("message", null);
        Constants.LAF_BACKGROUND_IMAGES = strings(config.optJSONArray("backgrounds"));
        // The first background URL becomes the single background image; an absent or empty
        // "backgrounds" array gives "".
        Constants.LAF_BACKGROUND_IMAGE = Constants.LAF_BACKGROUND_IMAGES.isEmpty() ? "" : Constants.LAF_BACKGROUND_IMAGES.getFirst();
        // Color.parseColor throws on text it cannot read, which ends the load here and leaves the
        // settings below, domains included, as they were.
        if (config.has("highlightcolor")) {
            Constants.LAF_ICON_HIGHLIGHT_COLOR = Color.parseColor(config.getString("highlightcolor"));
        }
        Constants.LAF_ICON_HIGHLIGHT_SIZE = config.optInt("highlightsize", Constants.LAF_ICON_HIGHLIGHT_SIZE);
        Constants.LAF_ICON_CORNER_RADIUS = (float) config.optDouble("cornerradius", Constants.LAF_ICON_CORNER_RADIUS);
        Constants.LAF_MESSAGE_SIZE = (float) config.optDouble("messagesize", Constants.LAF_MESSAGE_SIZE);
        LinkedList<ServerDomain> domains = new LinkedList<>();
        JSONArray list = config.optJSONArray("domains");
        // The null check stops the loop at once when "domains" is absent, which leaves LAF_DOMAINS
        // as an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            ServerDomain domain = new ServerDomain();
            // "name" and "dns" are required: getString throws if either is missing, ending the
            // whole config load.
            domain.setDomainName(d.getString("name"));
            domain.setDns(d.getString("dns"));
            domain.setUseCustomLayout(d.optBoolean("customlayout"));
            domain.setCustomLayoutURL(d.optString("layouturl", null));
            domain.setUseIcons(d.optBoolean("useicons"));
            domain.setFadeBackgrounds(d.optBoolean("fadebackgrounds"));
            // Missing timeouts fall back to the values a new ServerDomain already carries.
            domain.setFadeBackgroundTime(d.optInt("fadetime", domain.getFadeBackgroundTime()));
            domain.setDnsLogonTimeout(d.optInt("dnstimeout", domain.getDnsLogonTimeout()));
            domain.setFlatMenuHighlightColor(d.optString("flatmenuhighlightcolor", null));
            domain.setMESSAGE(d.optString("message", null));
            domain.getBackgroundImages().addAll(strings(d.optJSONArray("backgrounds")));
            JSONObject theme = d.optJSONObject("theme");
            // The theme is named after the domain even when no "theme" object is given.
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
        // Only the user name and password are URL-encoded; action is inserted as is, which lets
        // callers append extras. For example, "get_vod_info&vod_id=12" yields
        // "...&action=get_vod_info&vod_id=12".
        return DataAccess.fetch(String.format("%s/player_api.php?username=%s&password=%s&action=%s", user.getURLAndPort(),
                URLEncoder.encode(user.getUsername(), "UTF-8"), URLEncoder.encode(user.getPassword(), "UTF-8"), action));
    }

    /**
     * Each row holds a table name, the panel action that fills it, and its comma-separated
     * columns. checkAllData walks the rows in this order, and storeRows reads each JSON row by
     * these column names.
     */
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
            // For the first row this runs CREATE TABLE IF NOT EXISTS LIVE_CATEGORIES
            // ("category_id","category_name","parent_id"). Every name is quoted and no column has
            // a type.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (\"" + table[2].replace(",", "\",\"") + "\")");
        }
    }

    /**
     * Downloads each catalogue table that is empty, or every one when forced, and stamps LPDATE.
     * Answers "Data loaded", or the error that stopped the download.
     */
    private String checkAllData() {
        // The database is closed when the method returns, on success or on error.
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            createCatalogue(db);
            for (String[] table : CATALOGUE) {
                if (forceReload || countRows(db, table[0]) == 0) {
                    // Turns the table name into a readable message; for example, "LIVE_STREAMS"
                    // becomes "Loading live streams".
                    publishProgress("Loading " + table[0].toLowerCase(Locale.ROOT).replace('_', ' '));
                    // The panel must answer with a JSON array. Otherwise the constructor throws,
                    // the tables after this one are skipped, and LPDATE is not stamped.
                    storeRows(db, table, new JSONArray(panel(table[1])));
                }
            }
            new ConfigStore().storeConfigItem("LPDATE", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date()));
            return "Data loaded";
        } catch (Exception e) {
            e.printStackTrace();
            // The progress message carries the error text, while the returned answer is a fixed
            // string.
            publishProgress("Could not load the data: " + e.getMessage());
            return "Could not load the data";
        }
    }

    private static long countRows(SQLiteDatabase db, String table) {
        // Counts every row in the table, with no condition.
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    private static void storeRows(SQLiteDatabase db, String[] table, JSONArray rows) throws Exception {
        String[] columns = table[2].split(",");
        // Builds one placeholder per column; three columns give "?,?,?".
        String marks = "?" + ",?".repeat(columns.length - 1);
        // The delete and all inserts commit together. If any row throws, endTransaction runs
        // without the success mark, so the table keeps its old rows.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + table[0]);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    // A missing or JSON-null key is stored as SQL NULL. Every other value is
                    // stored as its string form, so 5 becomes "5". This is why later queries cast
                    // num and added to INTEGER.
                    values[c] = row.isNull(columns[c]) ? null : row.get(columns[c]).toString();
                }
                db.execSQL("INSERT INTO " + table[0] + " VALUES (" + marks + ")", values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The categories of one catalogue ("LIVE", "VOD" or "SERIES"), typed as the menus read them, each with its item count in subCount. */
    static LinkedList<Category> categories(SQLiteDatabase db, String catalogue, String type) {
        LinkedList<Category> out = new LinkedList<>();
        // Picks the table that holds the items; for example, "LIVE" counts rows in LIVE_STREAMS
        // and "SERIES" counts rows in SERIES.
        String items = "SERIES".equals(catalogue) ? "SERIES" : catalogue + "_STREAMS";
        try (Cursor c = db.rawQuery("SELECT category_id, category_name, parent_id FROM " + catalogue + "_CATEGORIES", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setCategoryId(c.getString(0));
                category.setCategoryName(c.getString(1));
                // A NULL parent_id becomes 0; stored text such as "3" is read as the number 3.
                category.setParentID(c.isNull(2) ? 0 : c.getInt(2));
                category.setType(type);
                // Runs one count query per category and keeps the count as a string; vodCategories
                // tests that string against "0".
                category.setSubCount(String.valueOf(DatabaseUtils.queryNumEntries(db, items, "category_id = ?", new String[]{c.getString(0)})));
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
            // The leading "1" is an always-true condition, so ORDER BY and LIMIT can follow WHERE
            // in movies(). The count is bound as a text parameter.
            realRandomShitVod = movies("1 ORDER BY RANDOM() LIMIT ?", String.valueOf(realRandomShitRecords));
        }
        // Sorts on the cast value because added is stored as text; as text in descending order,
        // "999" would come before "1000".
        return movies("1 ORDER BY CAST(added AS INTEGER) DESC LIMIT ?", String.valueOf(code));
    }

    /** The stored favourites of the types filterTypes names ("live,vod,series"; null: all). */
    private Object mainMenuGrabAllFavourites() throws Exception {
        // A null filter means all three kinds; otherwise the check is a plain substring test on
        // the lower-cased text.
        String filter = filterTypes == null ? "live,vod,series" : filterTypes.toLowerCase(Locale.ROOT);
        LinkedList favourites = new LinkedList();
        if (filter.contains("live")) {
            // Each kind is read with its own query and mapper, so the list holds LiveStream,
            // DataParams and SearchFilter items, in the order live, movies, series.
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
            // Adds three "Favs" entries whose id and name are both the title; no subCount is set
            // on them.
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
        // Returns the stored rows matching id, or an empty list when it is not stored.
        return answer(liveStreams("stream_id = ?", id));
    }

    private Object retrieveSingleSeries() throws Exception {
        return answer(seriesRows("series_id = ?", id));
    }

    /** The home menu's requests (MAIN_MENU_*, MAINMENU_*) answer in a ControlPacket, the others in the list. */
    private Object answer(LinkedList data) {
        // The "MAIN" prefix covers both the MAIN_MENU_ and MAINMENU_ names;
        // RETRIEVE_SINGLE_CHANNEL gets the bare list, while MAINMENU_RETRIEVE_SINGLE_CHANNEL gets
        // a packet.
        if (!type.name().startsWith("MAIN")) {
            return data;
        }
        ControlPacket packet = new ControlPacket();
        packet.theControlCode = theControlCode;
        packet.theData = data;
        return packet;
    }

    private static String favouritesQuery(String table, String key, String columns) {
        // For example, ("VOD_STREAMS", "stream_id", MOVIE) yields SELECT stream_id, name,
        // stream_icon, container_extension FROM FAVOURITES JOIN VOD_STREAMS ON stream_id = id
        // WHERE type = ? ORDER BY FAVOURITES.rowid.
        return "SELECT " + columns + " FROM FAVOURITES JOIN " + table + " ON " + key + " = id WHERE type = ? ORDER BY FAVOURITES.rowid";
    }

    // ---- Movies ----

    /**
     * The stored movie categories with their movie count in subCount. A category with no movies is
     * flagged visible: the categories screen drops the flagged ones.
     */
    private Object vodCategories() throws Exception {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            LinkedList<Category> out = categories(db, "VOD", "VOD");
            for (Category category : out) {
                // A subCount of "0" gives visible true, and any other count gives false.
                category.setVisible("0".equals(category.getSubCount()));
            }
            return out;
        }
    }

    /** The movies of category id; "lastmonth": those added in the last 30 days, newest first; "random": a random set. */
    private Object vodStreams() throws Exception {
        if ("lastmonth".equals(id)) {
            // The cutoff is now in epoch seconds minus 30 × 86400 = 2,592,000. For example,
            // 1,700,000,000 gives 1,697,408,000, and rows with a larger or equal added value are
            // kept.
            return movies("CAST(added AS INTEGER) >= ? ORDER BY CAST(added AS INTEGER) DESC", String.valueOf(System.currentTimeMillis() / 1000 - 30 * 86400L));
        }
        if ("random".equals(id)) {
            // The random set is fixed at 20 rows and binds no parameters.
            return movies("1 ORDER BY RANDOM() LIMIT 20");
        }
        return movies("category_id = ?", id);
    }

    /** One movie's panel info (get_vod_info) as a one-element list. */
    private Object vodInfo() throws Exception {
        // id goes into the action without encoding, as an extra of panel().
        JSONObject answer = new JSONObject(panel("get_vod_info&vod_id=" + id));
        // Both "info" and "movie_data" are required: getJSONObject throws without them, and
        // doInBackground then answers with an empty list.
        JSONObject info = answer.getJSONObject("info");
        JSONObject data = answer.getJSONObject("movie_data");
        trailerAndBackdrop(info);
        DataParams movie = new DataParams();
        // A missing stream id or name becomes ""; the other fields fall back to null.
        movie.setStreamId(data.optString("stream_id"));
        movie.setName(data.optString("name"));
        movie.setContainerExtension(data.optString("container_extension", null));
        movie.setMovie_image(info.optString("movie_image", null));
        movie.setPlot(info.optString("plot", null));
        movie.setActors(info.optString("cast", null));
        movie.setDirector(info.optString("director", null));
        movie.setGenre(info.optString("genre", null));
        movie.setReleasedate(info.optString("releasedate", null));
        movie.setDuration(info.optString("duration", null));
        movie.setRating(info.optString("rating", null));
        movie.setMpaa_rating(info.optString("mpaa_rating", null));
        movie.setAge(info.optString("age", null));
        LinkedList<DataParams> out = new LinkedList<>();
        out.add(movie);
        return out;
    }

    private void trailerAndBackdrop(JSONObject info) {
        // isNull is true for a missing key and for JSON null; otherwise the text is kept, even
        // when it is "".
        trailer = info.isNull("youtube_trailer") ? null : info.optString("youtube_trailer");
        JSONArray backdrops = info.optJSONArray("backdrop_path");
        // optString(0, null) gives null for an empty array as well as for a missing one.
        backdrop = backdrops == null ? null : backdrops.optString(0, null);
    }

    private Object favouritesVod() throws Exception {
        return movies("stream_id IN (SELECT id FROM FAVOURITES WHERE type = ?)", "VOD");
    }

    // ---- Live TV and its guide ----

    private Object tvCategories() throws Exception {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            return categories(db, "LIVE", "Live");
        }
    }

    /** The category's channels (id), or every channel when no category is given. */
    private Object tvLiveStreams() throws Exception {
        // With no id, the always-true condition "1" lists every channel in num order.
        return id == null ? liveStreams("1") : liveStreams("category_id = ?", id);
    }

    /**
     * Downloads the account's XMLTV guide into the EPG tables when they hold no programme still to
     * end: the guide is fetched once and again only when it has run out. Answers as downloads do.
     */
    private Object tvEpg() {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            // Counts stored programmes whose stop comes after now, as ConfigStore.epgTime formats
            // it. Zero covers both an empty table and a guide that has run out.
            if (DatabaseUtils.queryNumEntries(db, "EPG", "stop > ?", new String[]{ConfigStore.epgTime(System.currentTimeMillis())}) == 0) {
                // Both guide tables are cleared before the download, so a failure below leaves
                // them empty.
                db.execSQL("DELETE FROM EPG");
                db.execSQL("DELETE FROM EPG_CHANNELS");
                publishProgress("Loading the TV guide");
                // The whole XMLTV answer is held in memory as bytes and written to the app's
                // private epg.txt. The file is closed before parsing begins.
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
            // Answers the same way whether a download was needed or the stored guide was still
            // current.
            return new String[]{"Guide loaded", null};
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress("Could not load the guide: " + e.getMessage());
            return new String[]{"Could not load the guide", null};
        }
    }

    /** One channel's stored programmes (id = its epg channel id), in order of start. */
    private Object tvFromDbEpg() throws Exception {
        // Orders by the stored start text; the mapper reads the columns in the order they are
        // selected.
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
        return liveStreams("stream_id IN (SELECT id FROM FAVOURITES WHERE type = ?)", "Live");
    }

    // ---- Series ----

    private Object seriesCategories() throws Exception {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            return categories(db, "SERIES", "Series");
        }
    }

    private Object series() throws Exception {
        return seriesRows("category_id = ?", id);
    }

    /** The series' seasons in the panel's order, each a LinkedList of its SeriesItem episodes. */
    private Object seriesInfo() throws Exception {
        JSONObject answer = new JSONObject(panel("get_series_info&series_id=" + id));
        // "episodes" must be an object keyed by season; "info" is optional and only feeds trailer
        // and backdrop.
        JSONObject episodes = answer.getJSONObject("episodes");
        JSONObject header = answer.optJSONObject("info");
        if (header != null) {
            trailerAndBackdrop(header);
        }
        LinkedList<LinkedList<SeriesItem>> seasons = new LinkedList<>();
        for (Iterator<String> numbers = episodes.keys(); numbers.hasNext(); ) {
            String season = numbers.next();
            JSONArray list = episodes.getJSONArray(season);
            LinkedList<SeriesItem> items = new LinkedList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject episode = list.getJSONObject(i);
                JSONObject info = episode.optJSONObject("info");
                // An empty object stands in for a missing info, so the optString calls below give
                // "" rather than throwing.
                if (info == null) info = new JSONObject();
                SeriesItem item = new SeriesItem();
                // An episode without "id" throws, which empties the whole answer.
                item.setId(episode.getString("id"));
                item.setTitle(episode.optString("title"));
                item.setSeason(season);
                // A missing container extension defaults to "mp4".
                item.setContainerExtension(episode.optString("container_extension", "mp4"));
                item.setPlot(info.optString("plot"));
                String image = info.optString("movie_image");
                // An empty image string is stored as null.
                item.setImage(image.isEmpty() ? null : image);
                items.add(item);
            }
            seasons.add(items);
        }
        return seasons;
    }

    private Object favouritesSeries() throws Exception {
        return seriesRows("series_id IN (SELECT id FROM FAVOURITES WHERE type = ?)", "Series");
    }

    // ---- Catch-up ----

    private Object catchupTvCategories() throws Exception {
        // Always answers with an empty list.
        return new LinkedList();
    }

    /** The channels that have an archive. */
    private Object catchupTvStreams() throws Exception {
        // The value is bound as the text "1" because storeRows saved tv_archive as text.
        return liveStreams("tv_archive = ?", "1");
    }

    /** The past programmes of channel id (stream id) that the panel holds in its archive, title and description decoded. */
    private Object catchupDataTable() throws Exception {
        // "epg_listings" must be present; id is appended to the action without encoding.
        JSONArray listings = new JSONObject(panel("get_simple_data_table&stream_id=" + id)).getJSONArray("epg_listings");
        LinkedList<EpgEntry> out = new LinkedList<>();
        for (int i = 0; i < listings.length(); i++) {
            JSONObject row = listings.getJSONObject(i);
            // optInt also reads "1" given as text; a missing flag counts as 0, and the row is then
            // skipped.
            if (row.optInt("has_archive") == 1) {
                EpgEntry entry = new EpgEntry();
                entry.setChannel(row.optString("channel_id"));
                entry.setStart(row.getString("start"));
                // The panel's "end" value is stored as the entry's stop.
                entry.setStop(row.getString("end"));
                // A missing title is "" and decodes to "".
                entry.setTitle(base64(row.optString("title")));
                entry.setDescription(base64(row.optString("description")));
                out.add(entry);
            }
        }
        return out;
    }

    private static String base64(String text) {
        // Text that is not valid Base64 makes Base64.decode throw, and the whole catch-up answer
        // becomes an empty list.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // ---- Search ----

    /** The channels, movies and series whose name holds genre (the query), in any case. */
    private Object searchAll() throws Exception {
        // SQLite's lower() folds only ASCII letters by default, so the match ignores case only for
        // those.
        String byName = "instr(lower(name), lower(?)) > 0";
        // The result lists channels in num order, then movies, then series, each as its own model
        // type.
        LinkedList found = liveStreams(byName, genre);
        found.addAll(movies(byName, genre));
        found.addAll(seriesRows(byName, genre));
        return found;
    }

    // ---- Settings: rebuild and app download ----

    /** Drops the catalogue tables and downloads them again; answers as CHECK_ALL_DATA does. */
    private Object wipeRebuildDb() throws Exception {
        // This connection is closed before checkAllData opens its own. That call recreates the
        // dropped tables, finds them empty, and so downloads each one regardless of forceReload.
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            for (String[] table : CATALOGUE) {
                db.execSQL("DROP TABLE IF EXISTS " + table[0]);
            }
        }
        return new String[]{checkAllData(), null};
    }

    /** Downloads R.string.apkloc into the external files folder: {null, path}, or {error, null}. */
    private Object replaceApp() {
        try {
            String url = context.getString(R.string.apkloc);
            byte[] apk = DataAccess.fetchBytes(url);
            // The file takes its name from the URL's last segment; a URL ending in /player.apk
            // gives player.apk.
            File file = new File(context.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(apk);
            }
            // A null first element marks success, and the second element carries the saved path.
            return new String[]{null, file.getAbsolutePath()};
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{e.toString(), null};
        }
    }

    // ---- Catalogue rows as the screens' models (values as parameters) ----

    static LinkedList<DataParams> movies(String where, String... args) {
        // where follows WHERE verbatim, and values arrive only through args. Callers in this class
        // pass fixed fragments.
        return rows("SELECT " + MOVIE + " FROM VOD_STREAMS WHERE " + where, CategoriesLoadTask::movie, args);
    }

    static LinkedList<LiveStream> liveStreams(String where, String... args) {
        // Channels are ordered by num as an integer, since it is stored as text.
        return rows("SELECT " + CHANNEL + " FROM LIVE_STREAMS WHERE " + where + " ORDER BY CAST(num AS INTEGER)", CategoriesLoadTask::channel, args);
    }

    static LinkedList<SearchFilter> seriesRows(String where, String... args) {
        return rows("SELECT " + SERIES_HEADER + " FROM SERIES WHERE " + where, CategoriesLoadTask::seriesHeader, args);
    }

    /** The query's rows, each made into an item. */
    private static <T> LinkedList<T> rows(String sql, Function<Cursor, T> item, String... args) {
        // Each call opens and closes its own database connection.
        LinkedList<T> out = new LinkedList<>();
        try (SQLiteDatabase db = ConfigStore.openDB(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // The mapper reads columns by position, so the select list and the mapper must
                // keep the same order.
                out.add(item.apply(c));
            }
        }
        return out;
    }

    /**
     * Positions 0 to 3 are read in this order by movie().
     */
    private static final String MOVIE = "stream_id, name, stream_icon, container_extension";
    private static final String CHANNEL = "stream_id, name, stream_icon, epg_channel_id, category_id";
    /**
     * NULLIF turns an empty cover into null. "cast" is quoted because CAST is an SQL keyword.
     */
    private static final String SERIES_HEADER = "series_id, name, NULLIF(cover, ''), plot, \"cast\", genre, releaseDate, rating";

    /** A VOD_STREAMS row read with the MOVIE columns. */
    private static DataParams movie(Cursor c) {
        DataParams movie = new DataParams();
        movie.setStreamId(c.getString(0));
        movie.setName(c.getString(1));
        movie.setMovie_image(c.getString(2));
        movie.setContainerExtension(c.getString(3));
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
        series.setGenre(c.getString(5));
        series.setReseasDate(c.getString(6));
        series.setRating(c.getString(7));
        return series;
    }

    private static LinkedList<String> strings(JSONArray array) throws Exception {
        LinkedList<String> out = new LinkedList<>();
        // A missing array gives an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    @Override
    protected void onProgressUpdate(String... messages) {
        // Only the first message is passed on, always with false as the second argument.
        if (delegate instanceof UpdateListener) {
            ((UpdateListener) delegate).postUpdate(messages[0], false);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The checks run in order. Anything that is neither a ControlPacket nor a String[] is cast
        // to LinkedList, which covers REMOTE_CONFIG and every failed request.
        if (result instanceof ControlPacket) {
            delegate.processFinish((ControlPacket) result, false);
        } else if (result instanceof String[]) {
            String[] pair = (String[]) result;
            // pair[0] carries the message or error, and pair[1] the downloaded file's path or
            // null.
            delegate.processFinish(pair[0], pair[1]);
        } else {
            delegate.processFinish((LinkedList) result);
        }
    }
}
