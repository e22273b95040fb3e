package com.brivetor.player.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.LinkedList;

import app.vod.ui.TaskCallback;
import app.vod.ui.UpdateListener;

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
                default:
                    return new LinkedList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList();
        }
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
