package app.vod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherFromManifestShowsSplash() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class),
                main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)).setup().get();
        assertNotNull(activity.findViewById(R.id.backgroundlayout));
    }
}
