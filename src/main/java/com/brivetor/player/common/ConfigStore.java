/*
 * Keeps settings, favourites and the programme guide in one SQLite file named "vod" under a static
 * path that setThePath must set before any call. Each settings and favourites call opens its own
 * connection through openDB and closes it when the call ends. The guide writers instead share one
 * lazily opened connection and two compiled insert statements, held on the instance until
 * closeEPG. Any caller may batch guide inserts through inTransaction. Failures in the settings
 * calls are printed and swallowed, so callers see null, false or an unchanged table.
 */
package com.brivetor.player.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivetor.player.data.epg.EpgChannel;
import com.brivetor.player.data.epg.EpgEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The user's settings, key by value, in the CONFIGURATION table of "<files>/vod", the favourites,
 * and the guide's tables that the EPG parsers fill. The path, once set, is kept for every later store.
 */
public class ConfigStore {
    /**
     * Static, so every instance and every later connection uses the path last set. openDB depends
     * on it being set first.
     */
    private static String thePath;
    private SQLiteDatabase epgDB;
    private SQLiteStatement channelStatement;
    private SQLiteStatement epgStatement;

    public void setThePath(String path) {
        thePath = path;
    }

    /**
     * Every open re-runs the four CREATE TABLE IF NOT EXISTS statements, so a fresh file gets its
     * schema on first use. The caller owns the returned connection and must close it.
     */
    static SQLiteDatabase openDB() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(thePath, "vod"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURATION (key VARCHAR, value VARCHAR, domain VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVOURITES (type VARCHAR, id VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS EPG_CHANNELS (id VARCHAR, display_name VARCHAR, icon VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS EPG (channel VARCHAR, start VARCHAR, stop VARCHAR, title VARCHAR, description VARCHAR)");
        return db;
    }

    /**
     * If duplicate rows exist for the key, the loop keeps the last one read. A missing key or any
     * error returns null.
     */
    public String retrieveConfigItem(String key) {
        String value = null;
        try (SQLiteDatabase db = openDB();
             Cursor c = db.rawQuery("select value from CONFIGURATION where key = ?", new String[]{key})) {
            while (c.moveToNext()) {
                value = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Deleting before inserting keeps at most one row per key. Both steps run outside a
     * transaction, so if the insert fails after the delete, the key is simply absent.
     */
    public void storeConfigItem(String key, String value) {
        try (SQLiteDatabase db = openDB()) {
            db.execSQL("delete from CONFIGURATION where key = ?", new Object[]{key});
            db.execSQL("insert into CONFIGURATION VALUES(?,?,?)", new Object[]{key, value, "config"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeConfigItem(String key) {
        try (SQLiteDatabase db = openDB()) {
            db.execSQL("delete from CONFIGURATION where key = ?", new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Favourites are kept by type ("Live", "VOD", "Series") and id. */
    public boolean isFavourite(String type, String id) {
        // True when at least one matching row exists. A database error reads as not a favourite.
        try (SQLiteDatabase db = openDB();
             Cursor c = db.rawQuery("select 1 from FAVOURITES where type = ? and id = ?", new String[]{type, id})) {
            return c.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    public void setFavourite(String type, String id, boolean favourite) {
        try (SQLiteDatabase db = openDB()) {
            // The delete always runs, so repeated calls never leave duplicate rows, and passing
            // false just removes the pair.
            db.execSQL("delete from FAVOURITES where type = ? and id = ?", new Object[]{type, id});
            if (favourite) {
                db.execSQL("insert into FAVOURITES VALUES(?,?)", new Object[]{type, id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A guide time as the EPG table keeps it: device-local "yyyy-MM-dd HH:mm:ss". */
    static String epgTime(long time) {
        // Locale.ROOT keeps the digits ASCII whatever the device language. The default time zone
        // applies, so epoch 0 becomes "1970-01-01 00:00:00" only on a device set to UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }

    // The parsers write through one connection, opened by the first statement and kept until closeEPG.
    private SQLiteDatabase epgDB() {
        if (epgDB == null) {
            epgDB = openDB();
        }
        return epgDB;
    }

    public void closeEPG() {
        if (epgDB != null) {
            epgDB.close();
        }
        epgDB = null;
        // The compiled statements belong to the closed connection. Nulling them makes the next
        // store reopen the connection and compile again instead of using dead statements.
        channelStatement = epgStatement = null;
    }

    public void compileChannelStatement() {
        channelStatement = epgDB().compileStatement("INSERT INTO EPG_CHANNELS VALUES (?,?,?)");
    }

    public void compileEPGStatement() {
        epgStatement = epgDB().compileStatement("INSERT INTO EPG VALUES (?,?,?,?,?)");
    }

    /** XmlEpgHandler meets channels before it compiles, so a store compiles when nothing has. */
    public void storeEPGChannelInDB(EpgChannel channel) {
        // Compiles on first use after construction or after closeEPG. That opens the shared
        // connection if needed.
        if (channelStatement == null) {
            compileChannelStatement();
        }
        insert(channelStatement, channel.getId(), channel.getDisplayName(), channel.getIcon());
    }

    public void storeEPGChannelInDB(LinkedList<EpgChannel> channels) {
        // One transaction around the whole list, so either every channel is written or, if one
        // insert throws, none are.
        inTransaction(() -> channels.forEach(this::storeEPGChannelInDB));
    }

    /** Stores the programme with its times as adjusted by the parser. */
    public void storeEPGInDB(EpgEntry entry) {
        if (epgStatement == null) {
            compileEPGStatement();
        }
        // The stored times come from the parsed, hour-adjusted epochs rather than the raw source
        // strings, so XMLTV's offset form is normalised to the table's format.
        insert(epgStatement, entry.getChannel(), epgTime(entry.getStartTimeLong()), epgTime(entry.getEndTimeLong()),
                entry.getTitle(), entry.getDescription());
    }

    public void storeEPGsInDB(LinkedList<EpgEntry> entries) {
        inTransaction(() -> entries.forEach(this::storeEPGInDB));
    }

    /**
     * setTransactionSuccessful is reached only if work finishes. If it throws, endTransaction
     * rolls back and the exception still reaches the caller.
     */
    private void inTransaction(Runnable work) {
        SQLiteDatabase db = epgDB();
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SQLite parameters count from 1. Each value binds to the placeholder after its index, and a
     * null value binds SQL NULL. The compiled statement keeps its bindings, and every call rebinds
     * all of its placeholders.
     */
    private static void insert(SQLiteStatement statement, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, values[i]);
            }
        }
        statement.executeInsert();
    }
}
