/*
 * Runs the app's start under Robolectric against the BackendStub backend: the splash reads the
 * config, may show the message of the day or the splash ad as a dialog, then starts MainActivity.
 * Each test first changes the stub's config, its overrides or Hawk's AdStatus, then builds
 * ActivitySplash and polls with waitFor until a new dialog is up or the splash is finishing. The
 * motd tests rely on the shown count carrying over from one splash to the next inside one test
 * method, so their order of starts matters.
 */
package nolist.base;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;

import nolist.base.activities.ActivitySplash;
import nolist.base.activities.MainActivity;
import nolist.base.content.ConfigStore;
import nolist.base.utils.ErrorUtils;
import stubs.server.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: splash (config, message of the day, splash ad) to the main screen, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startSavesConfigShowsSplashAdAndOpensThreeTabs() throws Exception {
        MainActivity main = startApp();
        assertEquals("stub-session-1", ConfigStore.loadConfig().sessionId);
        // BackendStub.count tallies requests to that path, so exactly one splash-ad request is
        // expected per start.
        assertEquals(1, BackendStub.count("zad/ad?unit=zen-splash"));
        assertFalse(ShadowDialog.getShownDialogs().isEmpty()); // the splash ad
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(3, tabs.getMenu().size());
        // Favorites is the third tab, so selecting it must move the pager to index 2.
        tabs.setSelectedItemId(R.id.tab_favorites);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void configWithoutSessionIdStillServesTheLists() throws Exception {
        // The field is removed from the stub's config before the start, so the splash reads a
        // config without it.
        BackendStub.config().remove("session_id");
        MainActivity main = startApp();
        assertEquals(Arrays.asList("Deportes", "Noticias", "Adultos"), ListsTest.rows(ListsTest.tab(main, R.id.tab_categories, 0).recyclerView));
    }

    /** Starts the splash with ads off and the given message of the day; returns it once the motd or main screen is up. */
    private static ActivitySplash splash(boolean show, int max, boolean reset, String action) throws Exception {
        // The stub's config object is changed in place, so the next config fetch by the splash
        // carries these motd fields.
        JsonObject motd = BackendStub.config().getAsJsonObject("motd");
        motd.addProperty("show", show);
        motd.addProperty("maxcount", max);
        motd.addProperty("creset", reset);
        motd.addProperty("action", action);
        // AdStatus false keeps the splash ad away, so any new dialog during the wait is the
        // message of the day.
        Hawk.put("AdStatus", false);
        // Kept so the wait below needs a dialog newer than any left over from an earlier start in
        // the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // && binds tighter than ||, so this waits for a new dialog while adShowing holds, or for
        // the splash finishing because it skipped the message.
        waitFor("motd or main screen", () -> adShowing() && ShadowDialog.getLatestDialog() != before || splash.isFinishing());
        return splash;
    }

    private static MaterialDialog motdDialog() {
        // Gives null when adShowing is false, so callers can also check that no message is up.
        return adShowing() ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void motdShownWithinMaxcountSkippedPastItOrWhenHidden() throws Exception {
        ActivitySplash first = splash(true, 1, false, "close");
        assertEquals("Mensaje del servidor", motdDialog().getContentView().getText().toString());
        assertFalse(first.isFinishing()); // the splash waits for the message
        motdDialog().getActionButton(DialogAction.NEGATIVE).performClick(); // "close": the default action
        waitFor("main screen", first::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Same maxcount 1 as the first start, and that start's showing already counts, so this
        // splash goes straight on.
        assertTrue(splash(true, 1, false, "close").isFinishing()); // past maxcount: skipped
        assertTrue(splash(false, 0, false, "close").isFinishing()); // show false: skipped
        // With creset true the message shows again although the count has reached maxcount.
        ActivitySplash reset = splash(true, 1, true, "close"); // a count reset shows it again
        assertTrue(motdDialog() != null && !reset.isFinishing());
    }

    @Test
    public void motdActionsLockOpenOrFinish() throws Exception {
        // maxcount 0 still shows the message, as motdDialog() below must not be null, so 0 sets no
        // limit in these starts.
        ActivitySplash locked = splash(true, 0, false, "lockapp");
        motdDialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent link = shadowOf(locked).getNextStartedActivity();
        // The opened link is the address returned by BackendStub.start() followed by "motd".
        assertEquals(BackendStub.start() + "motd", link.getDataString());
        assertTrue(adShowing()); // the app stays behind the message
        assertFalse(locked.isFinishing());

        ActivitySplash open = splash(true, 0, false, "openlink");
        motdDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(open.isFinishing()); // the app carries on behind the link
        // getNextStartedActivity consumes each intent in start order, so the VIEW intent must be
        // read before the MainActivity one.
        assertEquals(Intent.ACTION_VIEW, shadowOf(open).getNextStartedActivity().getAction());
        assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        ActivitySplash finish = splash(true, 0, false, "finish");
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException that carries the status;
        // checkPermission allows everything else, including putting the old manager back in the
        // finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            motdDialog().getActionButton(DialogAction.POSITIVE).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored even when no exit happens, so later tests run with the old manager.
            System.setSecurityManager(before);
        }
        // The "finish" action ends the process with System.exit(0) instead of finishing the
        // splash.
        assertEquals("exit 0", exit);
        assertFalse(finish.isFinishing());
    }

    @Test
    public void configErrorShowsErrorDialogAndGoesOnWithSavedConfig() throws Exception {
        // An HTML body in place of the api/apps response makes the config fetch fail.
        BackendStub.overrides.put("api/apps", "<html>502 Bad Gateway</html>");
        Hawk.put("AdStatus", false);
        ActivitySplash failed = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor("error dialog", AppTest::adShowing);
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network error", error.getTitleView().getText().toString());
        assertFalse(failed.isFinishing()); // no config saved: the app cannot go on
        assertNull(ConfigStore.loadConfig());

        // Clearing overrides lets startApp fetch and save a good config before the failure is set
        // up again.
        BackendStub.overrides.clear();
        startApp(); // saves the config
        BackendStub.overrides.put("api/apps", "<html>502 Bad Gateway</html>");
        ActivitySplash withSaved = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // With a saved config, the same failure no longer holds the splash: it goes on to the main
        // screen.
        waitFor("main screen", withSaved::isFinishing);

        // A null error still gives a dialog whose text is "Network error".
        ErrorUtils.showError(withSaved, null);
        assertEquals("Network error", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
