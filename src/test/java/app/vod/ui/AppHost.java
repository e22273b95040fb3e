/*
 * Runs the app under Robolectric from its launcher activity. It starts the panel, resolves the
 * package's launcher, then screen by screen builds the activity, waits for it to start another,
 * prints its name and visible text, and moves on to the started intent. The loop ends when a
 * screen starts nothing or after twenty screens.
 */
package app.vod.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the app's host for README's start command. It starts the panel stand-in, then the
 * manifest's launcher activity, runs its loopers, follows each activity it starts and prints each
 * screen's activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Harness.startPanel();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity the package manager returns is taken.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0).get(0);
        next.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // A screen that starts nothing leaves next null and ends the loop. The cap of twenty stops
        // screens that keep starting each other.
        for (int screens = 0; next != null && screens < 20; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Up to fifty rounds of 100 ms of real time, each also idling the main looper so
            // background results are delivered.
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                // A condition that is already true makes waitFor idle the main looper once and
                // return.
                Harness.waitFor(() -> true);
            }
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView());
            // Taking the intent off the queue makes it the next screen to build.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
