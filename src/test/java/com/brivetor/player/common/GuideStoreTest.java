/*
 * Robolectric tests of the programme guide cover four parts. TV_EPG fills the EPG table,
 * TV_FROM_DB_EPG reads one channel back, EpgHelper.addHeaders adds a header before each day, and
 * XmlEpgHandler stores XMLTV programmes. run executes one CategoriesLoadTask and returns whichever
 * callback gave a value first. xmltvProgramme swaps the JVM default time zone for one parse,
 * restores it in finally, and deletes the row it read so the next call starts from an empty table.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brivetor.player.data.epg.EpgEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import app.vod.ui.Harness;

@RunWith(RobolectricTestRunner.class)
public class GuideStoreTest {

    /** Runs the request and hands back what it answered (a list, or a download's first string). */
    private static Object run(UserAccount user, TaskTypes.RequestType type, String id) throws Exception {
        // A one-slot array lets the callbacks store their answer; the wait ends on the first
        // non-null value.
        final Object[] answer = {null};
        new CategoriesLoadTask(new Harness.Callback() {
            @Override
            public void processFinish(LinkedList result) {
                answer[0] = result;
            }

            @Override
            public void processFinish(String output, String _url) {
                answer[0] = output;
            }
        }, RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), user, RuntimeEnvironment.getApplication(), type, id).execute();
        Harness.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static long programmes() {
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            return DatabaseUtils.queryNumEntries(db, "EPG");
        }
    }

    /**
     * Builds a half-hour programme. For example, day 1 and hour 22 give a start of 22:00:00 and a
     * stop of 22:30:00 on day 01.
     */
    private static EpgEntry entry(String title, String description, int day, int hour) {
        EpgEntry entry = new EpgEntry();
        entry.setTitle(title);
        entry.setDescription(description);
        entry.setStart(String.format("2099-01-%02d %02d:00:00", day, hour));
        entry.setStop(String.format("2099-01-%02d %02d:30:00", day, hour));
        return entry;
    }

    @Test
    public void guideIsStoredWithoutEndedProgrammesAndFetchedAgainOnlyWhenItRunsOut() throws Exception {
        UserAccount user = Harness.user();
        assertEquals("Guide loaded", run(user, TaskTypes.RequestType.TV_EPG, null));
        // Only 11 programmes from the served guide are stored; the test name says ended ones are
        // left out.
        assertEquals(11, programmes());
        List<String> rows = new ArrayList<>();
        for (Object o : (LinkedList) run(user, TaskTypes.RequestType.TV_FROM_DB_EPG, "news2.uk")) {
            rows.add(((EpgEntry) o).getTitle() + " " + ((EpgEntry) o).getStart());
        }
        // The first news2.uk row must start at the current hour, truncated in the default zone and
        // formatted by ConfigStore.epgTime.
        long hour = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS).toInstant().toEpochMilli();
        assertEquals("Live Desk " + ConfigStore.epgTime(hour), rows.get(0));
        assertEquals(3, rows.size());

        try (SQLiteDatabase db = ConfigStore.openDB()) {
            db.execSQL("DELETE FROM EPG WHERE channel = 'news2.uk'");
        }
        run(user, TaskTypes.RequestType.TV_EPG, null);
        assertEquals(8, programmes());
        try (SQLiteDatabase db = ConfigStore.openDB()) {
            // Setting every stop in the past makes the guide count as run out, so the next run
            // fetches again and stores 11.
            db.execSQL("UPDATE EPG SET stop = '2000-01-01 00:00:00'");
        }
        run(user, TaskTypes.RequestType.TV_EPG, null);
        assertEquals(11, programmes());
    }

    @Test
    public void eachDayGetsAHeaderAndAProgrammeWithoutDescriptionStays() {
        LinkedList<EpgEntry> guide = new LinkedList<>();
        guide.add(entry("Late", null, 1, 22));
        guide.add(entry("Later", "Same day.", 1, 23));
        guide.add(entry("Next day", null, 2, 9));
        List<String> shown = new ArrayList<>();
        for (EpgEntry e : new EpgHelper().addHeaders(guide)) {
            // Headers are the entries whose description is "**header**". Only the digits of a
            // header's title are kept, which the expected list shows as 1 and 2.
            shown.add("**header**".equals(e.getDescription()) ? "|" + e.getTitle().replaceAll("\\D", "") : e.getTitle());
        }
        // "Late" and "Next day" have null descriptions yet still appear among the headers.
        assertEquals("[|1, Late, Later, |2, Next day]", shown.toString());
    }

    /** One programme read by XmlEpgHandler on a device in the zone: its stored start as an instant, and its description. */
    private static String xmltvProgramme(String zone, String start) throws Exception {
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            new ConfigStore().setThePath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
            ConfigStore store = new ConfigStore();
            XmlEpgHandler handler = new XmlEpgHandler();
            handler.setDBRoutines(store);
            // The sub-title comes before desc, and the stored description must still be desc's
            // text.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader("<tv><programme start=\"" + start
                    + "\" stop=\"20990101230000\" channel=\"a\"><title>Noon</title><sub-title>Part 1</sub-title><desc>At noon.</desc></programme></tv>")), handler);
            store.closeEPG();
            try (SQLiteDatabase db = ConfigStore.openDB(); Cursor row = db.rawQuery("SELECT start, description FROM EPG", null)) {
                row.moveToFirst();
                // The stored start has no zone, so it is read in the device zone and turned into
                // an instant. For example, "20990101120000 +0100" is 11:00Z; it is stored as 06:00
                // in GMT-05:00 and read back as 11:00Z.
                String stored = LocalDateTime.parse(row.getString(0).replace(' ', 'T')).atZone(ZoneId.of(zone)).toInstant() + " " + row.getString(1);
                db.execSQL("DELETE FROM EPG");
                return stored;
            }
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void anXmltvProgrammeKeepsItsDescriptionAfterASubTitleAndTakesTheGuidesOffset() throws Exception {
        assertEquals("2099-01-01T11:00:00Z At noon.", xmltvProgramme("UTC", "20990101120000 +0100"));
        assertEquals("2099-01-01T11:00:00Z At noon.", xmltvProgramme("GMT-05:00", "20990101120000 +0100"));
        // A start without an offset is taken as UTC: in GMT+02:00 it is stored as 14:00 and reads
        // back as 12:00Z.
        assertEquals("a time without offset is UTC", "2099-01-01T12:00:00Z At noon.", xmltvProgramme("GMT+02:00", "20990101120000"));
    }
}
