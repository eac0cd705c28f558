/*
 * Tests favourites from start to finish. It marks two channels in the tops tab, one by checkbox
 * and one by long press, then checks the database and the favourites tab. It then filters that tab
 * locally, plays one entry, and removes both. It uses ListsTest's helpers for tabs, rows, clicks
 * and search, and reads the backend's request log to show that search never reached the server and
 * that playing fetched the channel again.
 */
package nolist.base;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;

import nolist.base.activities.MainActivity;
import nolist.base.activities.VideoPlayerActivity;
import nolist.base.fragments.BaseRefreshFragment;
import nolist.base.utils.DatabaseHandler;
import stubs.server.BackendStub;

import static nolist.base.ListsTest.click;
import static nolist.base.ListsTest.row;
import static nolist.base.ListsTest.rows;
import static nolist.base.ListsTest.search;
import static nolist.base.ListsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: favourites stored from a channel row, listed, searched and played. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTest {

    @Test
    public void favouritesAreStoredListedSearchedPlayedAndRemoved() throws Exception {
        MainActivity main = startApp();
        RecyclerView tops = tab(main, R.id.tab_tops, 1).recyclerView;
        row(tops, "Deportes 1").findViewById(R.id.btn_favorite).performClick();
        row(tops, "Futbol Max").findViewById(R.id.lyt_parent).performLongClick();
        assertTrue(((CheckBox) row(tops, "Futbol Max").findViewById(R.id.btn_favorite)).isChecked()); // at once, before the rows are bound again
        // Deportes 1 was marked by its checkbox, and its row shows the change only once the list
        // is bound again.
        waitFor("rebound", () -> ((CheckBox) row(tops, "Deportes 1").findViewById(R.id.btn_favorite)).isChecked());
        assertTrue(((CheckBox) row(tops, "Futbol Max").findViewById(R.id.btn_favorite)).isChecked());
        // An unmarked row stays unchecked, so the marks went only to the rows pressed.
        assertFalse(((CheckBox) row(tops, "Deportes 2").findViewById(R.id.btn_favorite)).isChecked());
        DatabaseHandler db = new DatabaseHandler(main);
        // s01 and s03 are the ids of the two marked channels; s03 is Futbol Max, as the play
        // request below shows.
        assertTrue(db.isFavorite("s01") && db.isFavorite("s03"));

        BaseRefreshFragment fav = tab(main, R.id.tab_favorites, 2);
        // The tab lists exactly the two favourites, in this order.
        waitFor("favourites", () -> rows(fav.recyclerView).equals(Arrays.asList("Deportes 1", "Futbol Max")));

        search(main, "MAX"); // local, by name
        waitFor("filtered", () -> rows(fav.recyclerView).equals(Arrays.asList("Futbol Max")));
        search(main, "");
        waitFor("restored", () -> rows(fav.recyclerView).size() == 2);
        // A count of zero shows the filter ran on the stored list, because a server search would
        // have logged a request.
        assertEquals(0, BackendStub.count("api/channels?search"));

        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities(); // the splash's start of this screen is still listed for results
        click(fav.recyclerView, "Futbol Max"); // re-fetched, then played
        // Waits until the screen has started an activity for a result, which here is the player.
        waitFor("player", () -> shadow.peekNextStartedActivityForResult() != null);
        // The fetch uses the channel id with its category and its url-encoded name, in which the
        // space becomes %20.
        assertTrue(BackendStub.requests.contains("api/channels/s03?cat_id=c1&name=Futbol%20Max"));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The player gets the channel id as prp_id in the RPlayerOPTS map.
        assertEquals("s03", ((HashMap<?, ?>) started.intent.getSerializableExtra("RPlayerOPTS")).get("prp_id"));

        // removing: the checkbox in the favourites tab, a long press in the tops tab
        row(fav.recyclerView, "Deportes 1").findViewById(R.id.btn_favorite).performClick();
        // A long press toggles the mark, so on a favourite it removes it.
        row(tops, "Futbol Max").findViewById(R.id.lyt_parent).performLongClick();
        assertFalse(db.isFavorite("s01") || db.isFavorite("s03"));
        // A refresh loads the tab again, so the emptied list shows.
        fav.onRefresh();
        waitFor("emptied", () -> fav.recyclerView.getAdapter().getItemCount() == 0);
    }
}
