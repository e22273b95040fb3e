package app.vod.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UserAccount;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test support: the panel stand-in on the port R.string.domain names, the start-up the splash
 * would run behind its domain check, and logins through the login screen.
 */
public final class Harness {
    public static final String BASE = "http://localhost:8089";

    private Harness() {
    }

    /** Starts stubs/panel/PanelServer once per JVM (it lives in the default package). */
    public static void startPanel() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("panel.running") == null) {
                Class.forName("PanelServer").getMethod("start", int.class).invoke(null, 8089);
                System.setProperty("panel.running", "true");
            }
        }
    }

    /** Idles the main looper (moving the clock on) until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** What the splash runs: its image loader (onCreate) and the REMOTE_CONFIG load. */
    public static SplashActivity loadConfig() throws Exception {
        startPanel();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final boolean[] done = {false};
        new CategoriesLoadTask(new Callback() {
            @Override
            public void processFinish(LinkedList result) {
                done[0] = true;
            }
        }, splash.getFilesDir().getAbsolutePath(), null, splash, TaskTypes.RequestType.REMOTE_CONFIG, -1).execute();
        waitFor(() -> done[0]);
        return splash;
    }

    /** Logs in through the login screen and returns the Intent it starts (the home menu). */
    public static Intent login(int domain, String name, String password) throws Exception {
        loadConfig();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.logon_domain)).setSelection(domain);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) login.findViewById(R.id.logon_username)).setText(name);
        ((TextView) login.findViewById(R.id.logon_password)).setText(password);
        login.findViewById(R.id.logon_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || login.findViewById(R.id.logon_button).isEnabled());
        return shadowOf(login).getNextStartedActivity();
    }

    /** The account of a good login to the Demo domain. */
    public static UserAccount user() throws Exception {
        return login(0, "demo", "demo").getParcelableExtra("user");
    }

    /** Starts an activity with the Intent and runs it to the screen. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** A callback with nothing to do, for tests that override the overload they wait on. */
    public static class Callback implements TaskCallback {
        @Override
        public void processFinish(String output, String _url) {
        }

        @Override
        public void processFinish(LinkedList result) {
        }

        @Override
        public void processFinish(ControlPacket result, boolean showLoadingDialog) {
        }
    }

    /** Downloads the account's catalogue into the database (CHECK_ALL_DATA, as the home menu does) and hands the account back. */
    public static UserAccount catalogue(UserAccount user) throws Exception {
        final String[] result = {null};
        new CategoriesLoadTask(new Callback() {
            @Override
            public void processFinish(String output, String _url) {
                result[0] = output;
            }
        }, RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), user, RuntimeEnvironment.getApplication(),
                TaskTypes.RequestType.CHECK_ALL_DATA, -1).execute();
        waitFor(() -> result[0] != null);
        return user;
    }

    /** The first view under root (root included, depth first) that passes the test. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
