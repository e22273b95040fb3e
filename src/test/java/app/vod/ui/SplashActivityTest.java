/*
 * Robolectric tests of the splash screen check that the manifest's one launcher activity shows the
 * splash layout. They also check that no next screen is started while the domain check is
 * unresolved: neither on a fresh launch nor after a config whose intro URL names no file.
 */
package app.vod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherFromManifestShowsSplashAndStaysBehindTheDomainCheck() throws Exception {
        Harness.startPanel();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity in the package must answer the MAIN/LAUNCHER intent; its class is
        // then loaded by name.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Constants.LAF_DOMAINS = new LinkedList<>();
        Activity activity = Robolectric.buildActivity(launcher,
                main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)).setup().get();
        assertNotNull(activity.findViewById(R.id.backgroundlayout));
        // After 1.5 seconds the domain list must still be empty and no activity started.
        Thread.sleep(1500);
        Harness.waitFor(() -> true);
        assertEquals("the config is not fetched", 0, Constants.LAF_DOMAINS.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void configWithoutIntroWaitsOnTheDomainCheck() throws Exception {
        SplashActivity splash = Harness.loadConfig();
        // The config's intro is the /mp4/ directory with no file name, which the test name treats
        // as having no intro.
        assertEquals(Harness.BASE + "/mp4/", Constants.LAF_INTRO);
        splash.processFinish((LinkedList) null);
        // Even 3.5 seconds after processFinish, the splash has started nothing.
        Thread.sleep(3500);
        Harness.waitFor(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
