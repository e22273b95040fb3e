/*
 * Robolectric tests of the CHECK_ALL_DATA task, which writes the catalogue into the database
 * opened by ConfigStore.openDB. download runs one task with a Listener that records each progress
 * message and the final result, and waits until the result arrives. The first test checks the row
 * count of each table and the stored LPDATE time. It then checks that a second run fetches only a
 * table that was emptied, and that a forced reload fetches every part again. The second test
 * checks that a refused account ends with the error.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import app.vod.ui.Harness;
import app.vod.ui.UpdateListener;

@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {

    /**
     * Collects progress messages in order and keeps the last result; download's wait ends once
     * result is non-null.
     */
    static class Listener extends Harness.Callback implements UpdateListener {
        final LinkedList<String> updates = new LinkedList<>();
        String result;

        @Override
        public void postUpdate(String message, boolean addCRLF) {
            updates.add(message);
        }

        @Override
        public void processFinish(String output, String _url) {
            result = output;
        }
    }

    private Listener download(UserAccount user, boolean force) throws Exception {
        Listener listener = new Listener();
        CategoriesLoadTask task = new CategoriesLoadTask(listener, RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(),
                user, RuntimeEnvironment.getApplication(), TaskTypes.RequestType.CHECK_ALL_DATA, -1);
        task.forceDataReload(force);
        task.execute();
        Harness.waitFor(() -> listener.result != null);
        return listener;
    }

    /**
     * Opens and closes its own connection on each call, so counts taken after each task see
     * committed rows.
     */
    private static long rows(String table) {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            return DatabaseUtils.queryNumEntries(db, table);
        }
    }

    @Test
    public void catalogueLandsInTheDatabaseAndOnlyMissingPartsAreFetchedAgain() throws Exception {
        UserAccount user = Harness.user();
        Listener first = download(user, false);
        assertEquals("Data loaded", first.result);
        assertEquals(6, first.updates.size());
        assertEquals(3, rows("LIVE_CATEGORIES"));
        assertEquals(4, rows("LIVE_STREAMS"));
        assertEquals(6, rows("VOD_STREAMS"));
        assertEquals(3, rows("SERIES"));
        // LPDATE must be two digits, slash, two digits, slash, four digits, a space, then
        // hours:minutes.
        assertTrue(new ConfigStore().retrieveConfigItem("LPDATE").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        try (SQLiteDatabase db = ConfigStore.openDB()) {
            // With SERIES emptied, the next unforced run posts only "Loading series" and refills
            // that table to 3 rows.
            db.execSQL("DELETE FROM SERIES");
        }
        Listener second = download(user, false);
        assertEquals("[Loading series]", second.updates.toString());
        assertEquals(3, rows("SERIES"));
        assertEquals(6, download(user, true).updates.size());
    }

    @Test
    public void refusedAccountEndsWithTheError() throws Exception {
        UserAccount user = Harness.user();
        user.setPassword("wrong");
        Listener refused = download(user, true);
        assertEquals("Could not load the data", refused.result);
        // On refusal, the last progress message starts with the same text the result carries.
        assertTrue(refused.updates.getLast().startsWith("Could not load the data"));
    }
}
