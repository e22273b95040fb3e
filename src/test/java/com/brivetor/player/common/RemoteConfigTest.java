/*
 * Checks under Robolectric that loading the remote look-and-feel payload through the harness fills
 * the static settings in Constants. It also checks that a failed payload fetch still calls back
 * and leaves those settings alone. Both tests share the same static fields. So the second test
 * plants sentinel values first and then checks that they survive the failed fetch.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import app.vod.ui.Harness;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void remoteConfigFillsConstantsFromThePayload() throws Exception {
        // The payload is served from Harness.BASE, so every expected URL below is built on that
        // base.
        Harness.loadConfig();
        assertEquals(Harness.BASE + "/mp4/", Constants.LAF_INTRO);
        assertTrue(Constants.LAF_SHOW_SPORTS && Constants.LAF_SHOW_MULTISCREEN);
        assertFalse(Constants.LAF_PREMIUM || Constants.SHOWVPNONLOGON);
        assertEquals(Harness.BASE + "/img/tv.png", Constants.LAF_GENERALTVICON);
        assertEquals(Harness.BASE + "/img/fixtures.png", Constants.LAF_ADVERT2);
        assertEquals(3, Constants.LAF_BACKGROUND_IMAGES.size());
        // Of the three listed background images, the first becomes the current one.
        assertEquals(Constants.LAF_BACKGROUND_IMAGES.getFirst(), Constants.LAF_BACKGROUND_IMAGE);
        // Compared against Color.parseColor, so the check is on the packed int colour that the
        // code stores.
        assertEquals(Color.parseColor("#FFC107"), Constants.LAF_ICON_HIGHLIGHT_COLOR);
        assertEquals(3, Constants.LAF_DOMAINS.size());
        // Of the three domains, index 1 carries the custom layout and its theme, and index 0 is
        // the one with fading backgrounds.
        ServerDomain custom = Constants.LAF_DOMAINS.get(1);
        assertEquals("Custom", custom.getDomainName());
        assertTrue(custom.isUseCustomLayout());
        assertEquals(Harness.BASE + "/layout.json", custom.getCustomLayoutURL());
        assertEquals(5000, custom.getDnsLogonTimeout());
        assertEquals("Log in", custom.getTheme().getLogonButtonText());
        assertTrue(Constants.LAF_DOMAINS.get(0).isFadeBackgrounds());
    }

    @Test
    public void aFailedFetchStillAnswersAndKeepsTheDefaults() throws Exception {
        Harness.startPanel();
        // Sentinels: a null intro and an empty domain list, which a successful load would replace.
        Constants.LAF_INTRO = null;
        Constants.LAF_DOMAINS = new LinkedList<>();
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Every string lookup on these Resources answers the same missing-payload URL, so
        // whichever string resource the task reads for its address leads to a fetch that fails.
        Resources broken = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return "http://localhost:8089/missing/payload.json";
            }
        };
        // Only getResources is swapped, and every other call still reaches the real application.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return broken;
            }
        };
        // A one-element array lets the anonymous callback set a flag that the test can read
        // afterwards, which a plain local boolean could not do.
        final boolean[] answered = {false};
        // The task gets the wrapped context, so its payload address comes from the overridden
        // getString above.
        new CategoriesLoadTask(new Harness.Callback() {
            @Override
            public void processFinish(LinkedList result) {
                answered[0] = true;
            }
        }, app.getFilesDir().getAbsolutePath(), null, context, TaskTypes.RequestType.REMOTE_CONFIG, -1).execute();
        // The test only gets past here if processFinish runs even though the fetch failed.
        Harness.waitFor(() -> answered[0]);
        // Both sentinels are unchanged, which shows the failure kept the settings as they were.
        assertNull(Constants.LAF_INTRO);
        assertEquals(0, Constants.LAF_DOMAINS.size());
    }
}
