/*
 * Stores or retrieves a username and password per domain in an SQLite file named "vod" under a
 * caller-given path, off the UI thread. The caller sets the type, path and domain (and the
 * username and password when storing) before execute; doInBackground dispatches on the type, and
 * onPostExecute reports to the TaskCallback. Storing also records the domain as last used, in the
 * CONFIGURATION table and in Constants, and then preloads variables for the path.
 */
package com.brivetor.player.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;

import net.noone.smv.utility.Constants;
import net.noone.smv.utility.ConstantsManager;

import app.vod.ui.TaskCallback;

public class UserCredentialsTask extends AsyncTask <String, Void, String>  {

    /**
     * setType must be called before execute, since switching on a null enum throws
     * NullPointerException.
     */
    public enum UserOperation {STOREUSER,RETRIEVEUSER}
    private UserOperation selectedMethod;
    public TaskCallback delegate = null;

    private String domain;
    private String username;
    private String password;
    private String thePath;
    private String[] retrievedUser;

    public UserCredentialsTask(TaskCallback callback){
        delegate = callback;
    }

    /**
     * Creates the users table if it is missing, then adds the domain column to any existing table
     * that lacks it.
     */
    private void createUserTableIfNotAlreadyExists(SQLiteDatabase db){

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "users" + "("
                + "username VARCHAR," + "password VARCHAR, domain VARCHAR)");
        Cursor c = db.rawQuery("PRAGMA table_info(" + "users" + ")", null);
        boolean exists = false;
        for (c.moveToFirst(); (!exists && !c.isAfterLast()); c.moveToNext()) {
            String name = c.getString(1);
            if (name.equals("domain")) {
                exists = true;
            }
        }
        c.close();
        if (!exists) {
            db.execSQL(String.format("alter table %s ADD domain VARCHAR", "users"));
        }
    }

    private SQLiteDatabase getDB() {
        // The database file is "<path>/vod"; with a null path it becomes "null/vod".
        File appSpecificPath = new File(String.format("%s/vod", thePath));

        // Open your database using the known path
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(appSpecificPath.getAbsoluteFile(), null);
        return db;
    }

    @Override
    public String doInBackground (String... params) {
        try {
            // Exceptions are only printed, so onPostExecute still runs and reports.
            switch (selectedMethod) {
                case STOREUSER:
                    storeUser();
                    break;
                case RETRIEVEUSER:
                    retrieveUser();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // doesn't matter since onPostExcute NEVER use it
        return "";
    }

    public String getDomain() {
        return domain;
    }

    private void retrieveUser(){
        SQLiteDatabase db = null;
        try{
            db = getDB();
            String[] tmpUser = new String[2];
            // String.valueOf turns a null domain into the text "null", which is what storeUser
            // writes for a null domain, so the two still match.
            Cursor c = db.rawQuery("select username, password from USERS where domain = ?", new String[]{String.valueOf(domain)});
            // If several rows match, the last one wins; with no rows, both slots stay null but the
            // array is still returned.
            while (c.moveToNext()) {
                tmpUser[0] = c.getString(0);
                tmpUser[1] = c.getString(1);
            }
            c.close();
            db.close();
            // Set only after a successful query; on an exception it keeps its previous value, and
            // if that is null onPostExecute makes no callback.
            retrievedUser = tmpUser;

        }catch (Exception e){
            e.printStackTrace();
            if (db != null && db.isOpen())
                db.close();
        }
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return thePath;
    }


    private void preLoadDomainSpecificVariables(){
        ConstantsManager.preloadAppSpecificVariables(thePath);
    }

    public String[] getRetrievedUser(){
        return retrievedUser;
    }

    public String getUsername() {
        return username;
    }

    private void storeUser(){

        try {
            SQLiteDatabase db = getDB();

            // check for existence of user table.  Create if none exists
            createUserTableIfNotAlreadyExists(db);

            // tidy up table
            db.execSQL("delete from USERS where domain = ?", new Object[]{String.valueOf(domain)});
            // Values go in column order username, password, domain; any null is stored as the text
            // "null".
            db.execSQL("INSERT INTO USERS " + "VALUES(?,?,?)", new Object[]{String.valueOf(username), String.valueOf(password), String.valueOf(domain)});

            // store domain
            db.execSQL(String.format("delete from %s where key = '%s' and domain = '%s'", "CONFIGURATION", "LAF_USERS_LAST_USED_DOMAIN", "lastused"));
            db.execSQL(String.format("insert into %s VALUES(?,?,?)", "CONFIGURATION"), new Object[]{"LAF_USERS_LAST_USED_DOMAIN", String.valueOf(domain), "lastused"});
            Constants.LAF_USERS_LAST_USED_DOMAIN = domain;

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so it happens even when storing failed.
        preLoadDomainSpecificVariables();
    }


    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.thePath = path;
    }

    public void setType(UserOperation userOperation) {
        selectedMethod = userOperation;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void onPostExecute(String result) {

        switch (selectedMethod) {
            case STOREUSER :
                // A store reports with null; a retrieve reports the two strings only when an array
                // was set.
                delegate.processFinish(null);
                break;
            case RETRIEVEUSER :
                if (retrievedUser != null) {
                    delegate.processFinish(retrievedUser[0], retrievedUser[1]);
                }
                break;
        }
    }
}
