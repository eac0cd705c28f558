package nolist.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import nolist.base.activities.ActivitySplash;
import nolist.base.activities.MainActivity;
import stubs.server.BackendStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh stand-in backend and the app started the way a user starts it. */
public abstract class AppTest {

    /**
     * Each test starts from the stub's initial data, so data edits, overrides and request counts
     * from one test never reach the next.
     */
    @Before
    public void resetBackend() {
        BackendStub.reset();
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 200 rounds of 25 ms give background work about five seconds before the final assertion
        // fails.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        // One last check after the loop, so a condition that became true during the final sleep
        // still passes.
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** Splash (config, motd, splash ad) and then the main screen it opens. */
    public static MainActivity startApp() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Either the ad dialog shows, or the splash finished without one.
        waitFor("splash ad or main screen", () -> splash.isFinishing() || adShowing());
        if (!splash.isFinishing()) {
            ShadowDialog.getLatestDialog().onBackPressed(); // the user closes the splash ad
            waitFor("splash to finish", splash::isFinishing);
        }
        // The main screen is built from the intent the splash started, so its extras reach it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return open(MainActivity.class, next);
    }

    public static boolean adShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
