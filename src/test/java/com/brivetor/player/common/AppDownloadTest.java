/*
 * A Robolectric test runs a REPLACE_APP CategoriesLoadTask for an APK the harness server does not
 * have. The callback must get an error containing 404 and no path, and no app.apk may be left in
 * the external files directory. The address is injected through a context wrapper whose Resources
 * answer every getString with the missing URL.
 */
package com.brivetor.player.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.vod.ui.Harness;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {

    @Test
    public void aMissingApkAnswersTheErrorAndNoFile() throws Exception {
        Harness.startPanel();
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Every getString call returns the missing URL, whatever id is asked for.
        Resources moved = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return Harness.BASE + "/missing/app.apk";
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return moved;
            }
        };
        // Slot 0 takes the error and slot 1 the path; the wait ends as soon as either is set.
        final String[] answer = new String[2];
        new CategoriesLoadTask(new Harness.Callback() {
            @Override
            public void processFinish(String error, String path) {
                answer[0] = error;
                answer[1] = path;
            }
        }, app.getFilesDir().getAbsolutePath(), null, context, TaskTypes.RequestType.REPLACE_APP, -1).execute();
        Harness.waitFor(() -> answer[0] != null || answer[1] != null);
        assertTrue(answer[0], answer[0].contains("404"));
        assertNull(answer[1]);
        assertFalse(new File(app.getExternalFilesDir(null), "app.apk").exists());
    }
}
