/*
 * A Robolectric test runs home-menu and single-item requests through CategoriesLoadTask after the
 * catalogue has been loaded. load accepts whichever of three callbacks fires (string, list or
 * ControlPacket), so the test can check the form each request type answers in. Favourites set
 * through ConfigStore.setFavourite for live, VOD and series are read back with and without a type
 * filter.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import app.forum.client.data.model.DataParams;
import app.vod.ui.Harness;
import iptv.player.app.series.model.SearchFilter;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuLoadsTest {

    /** Runs one request the way its screen does and returns what arrived in a callback. */
    private static Object load(UserAccount user, TaskTypes.RequestType type, String id, String filterTypes) throws Exception {
        Object[] answer = {null};
        CategoriesLoadTask task = new CategoriesLoadTask(new Harness.Callback() {
            @Override
            public void processFinish(String output, String _url) {
                answer[0] = output;
            }

            @Override
            public void processFinish(LinkedList result) {
                answer[0] = result;
            }

            @Override
            public void processFinish(ControlPacket result, boolean showLoadingDialog) {
                answer[0] = result;
            }
        }, RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), user, RuntimeEnvironment.getApplication(), type, id);
        // filterTypes is set on the task before execute. "vod" keeps only the VOD favourite, and
        // null returns all three.
        task.filterTypes = filterTypes;
        task.execute();
        Harness.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void favouritesFollowTheFilterAndSingleLookupsAnswerInTheirCallersForm() throws Exception {
        UserAccount user = Harness.user();
        // Fills the database first; the favourites and lookups below read from it.
        load(user, TaskTypes.RequestType.CHECK_ALL_DATA, null, null);
        ConfigStore store = new ConfigStore();
        store.setFavourite("Live", "101", true);
        store.setFavourite("VOD", "205", true);
        store.setFavourite("Series", "302", true);

        LinkedList movies = ((ControlPacket) load(user, TaskTypes.RequestType.MAIN_MENU_GRAB_ALL_FAVOURITES, null, "vod")).theData;
        assertEquals(1, movies.size());
        assertEquals("Last Orbit", ((DataParams) movies.get(0)).getName());
        assertEquals(3, ((ControlPacket) load(user, TaskTypes.RequestType.MAIN_MENU_GRAB_ALL_FAVOURITES, null, null)).theData.size());

        // A single-series lookup answers with a plain list of SearchFilter, while the channel
        // lookup below answers with a ControlPacket.
        LinkedList series = (LinkedList) load(user, TaskTypes.RequestType.RETRIEVE_SINGLE_SERIES, "303", null);
        assertEquals("Lost Signals", ((SearchFilter) series.get(0)).getName());
        assertEquals("Mystery", ((SearchFilter) series.get(0)).getGenre());
        // An unknown channel id still gets an answer: a packet with empty data, so the wait in
        // load ends.
        assertTrue(((ControlPacket) load(user, TaskTypes.RequestType.MAINMENU_RETRIEVE_SINGLE_CHANNEL, "999", null)).theData.isEmpty());
    }
}
