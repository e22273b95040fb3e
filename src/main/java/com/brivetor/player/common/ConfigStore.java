package com.brivetor.player.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetor.player.data.epg.EpgChannel;
import com.brivetor.player.data.epg.EpgEntry;

import java.io.File;
import java.util.LinkedList;

/**
 * The user's settings, key by value, in the CONFIGURATION table of "<files>/vod", the favourites,
 * and the guide's tables that the EPG parsers fill. The path, once set, is kept for every later store.
 */
public class ConfigStore {
    private static String thePath;

    public void setThePath(String path) {
        thePath = path;
    }

    static SQLiteDatabase openDB() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(thePath, "vod"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURATION (key VARCHAR, value VARCHAR, domain VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAVOURITES (type VARCHAR, id VARCHAR)");
        return db;
    }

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
        try (SQLiteDatabase db = openDB();
             Cursor c = db.rawQuery("select 1 from FAVOURITES where type = ? and id = ?", new String[]{type, id})) {
            return c.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    public void setFavourite(String type, String id, boolean favourite) {
        try (SQLiteDatabase db = openDB()) {
            db.execSQL("delete from FAVOURITES where type = ? and id = ?", new Object[]{type, id});
            if (favourite) {
                db.execSQL("insert into FAVOURITES VALUES(?,?)", new Object[]{type, id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void compileChannelStatement() {
    }

    public void compileEPGStatement() {
    }

    public void storeEPGChannelInDB(EpgChannel channel) {
    }

    public void storeEPGChannelInDB(LinkedList<EpgChannel> channels) {
    }

    public void storeEPGInDB(EpgEntry entry) {
    }

    public void storeEPGsInDB(LinkedList<EpgEntry> entries) {
    }
}
