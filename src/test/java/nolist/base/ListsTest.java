/*
 * Robolectric tests for the main screen's categories and top-channels tabs, a category's channel
 * screen and the toolbar search. Each test starts the app with startApp and then checks three
 * things: the row titles on screen, the request paths that BackendStub records, and the
 * activities, toasts and snackbars that follow. The static helpers read titles from a
 * RecyclerView's attached children and click a row's lyt_parent view. They also select a
 * bottom-navigation tab and take its fragment from the pager adapter, and they record adapter
 * insert notifications as "start+count" strings so paging and refresh can be told apart. Inside a
 * test, later steps depend on earlier ones, because the tests change BackendStub.data,
 * BackendStub.overrides and the stored parental PIN as they go.
 */
package nolist.base;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nolist.base.activities.ActivityItems;
import nolist.base.activities.MainActivity;
import nolist.base.fragments.BaseRefreshFragment;
import nolist.base.fragments.CategoryItemsFragment;
import nolist.base.fragments.TopsFragment;
import nolist.base.utils.adapters.MainPagerAdapter;
import nolist.base.utils.parental.ParentalPinStore;
import stubs.server.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3, 4 and 6: the categories, a category's channels, the top channels and search. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {
    /**
     * Snackbar text expected when a category yields no channels;
     * emptyOrFailedChannelListShowsNoChannelMessage compares it with equals, so it must match
     * exactly.
     */
    static final String NONE = "Error: No se encontro ningun canal.";

    /** Titles of the rows on screen. */
    static List<String> rows(RecyclerView list) {
        // Only children the RecyclerView has attached are read, so rows scrolled out of view are
        // missing and the result can be shorter than the adapter's item count.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            // A child with no R.id.title view is listed as "(ad)" so that positions in the result
            // still line up with the attached children.
            out.add(t == null ? "(ad)" : String.valueOf(t.getText()));
        }
        return out;
    }

    /**
     * Returns the first attached child whose title matches. contentEquals compares the text of any
     * CharSequence, whereas String.equals would need the view to hold a String.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        // The failure message lists the visible titles, which shows whether the row is missing or
        // just scrolled away.
        throw new AssertionError(title + " not in " + rows(list));
    }

    /** The inserts of one or more items that the adapter announces from now on, as "start+count". */
    static Set<String> inserts(RecyclerView.Adapter<?> adapter) {
        // The set keeps filling after this method returns, so a test registers it before the
        // action it checks and clears it before reusing it.
        Set<String> out = new HashSet<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) {
                // Notifications with a count of zero are dropped. Because the result is a set, two
                // identical inserts such as "9+2" would show up as one entry.
                if (count > 0) out.add(start + "+" + count);
            }
        });
        return out;
    }

    static void click(RecyclerView list, String title) throws Exception {
        row(list, title).findViewById(R.id.lyt_parent).performClick();
        // The condition is true at its first check, so this wait ends at once and does not depend
        // on anything the click does.
        waitFor("click", () -> true);
    }

    /** The list fragment of a tab, after selecting it in the bottom navigation. */
    static <T extends BaseRefreshFragment> T tab(MainActivity main, int id, int index) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        // The cast is unchecked: the caller's variable type picks T. A wrong index for that type
        // fails only when the caller uses the result.
        @SuppressWarnings("unchecked")
        T f = (T) ((MainPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(index);
        // Waits until the fragment has made its RecyclerView and attached at least one row, so
        // callers can read titles right away.
        waitFor("rows", () -> f.recyclerView != null && f.recyclerView.getChildCount() > 0);
        return f;
    }

    static void search(Activity a, String text) throws Exception {
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view exists only while the menu item is expanded, so the item is expanded
        // before the query is set. Passing false to setQuery changes the text without submitting
        // it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
    }

    static String snackbar(Activity a) {
        // snackbar_text is the text view inside the support design library's Snackbar layout.
        // Returns null when no snackbar is on screen.
        TextView t = a.findViewById(R.id.snackbar_text);
        return t == null ? null : String.valueOf(t.getText());
    }

    static ActivityItems openCategory(MainActivity main, String id, String name) {
        // Starts ActivityItems directly with the same two extras that a click on a category row
        // puts in its intent, which the first test checks.
        return open(ActivityItems.class, new Intent(main, ActivityItems.class).putExtra("category_id", id).putExtra("category_name", name));
    }

    static CategoryItemsFragment items(ActivityItems a) {
        // The channel list fragment is the one placed in R.id.container.
        return (CategoryItemsFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void categoriesOpenTheirChannelsUnlessAdultAndPinSet() throws Exception {
        // The stub serves three categories in this order. The third is the adult category used for
        // the PIN checks below.
        MainActivity main = startApp();
        RecyclerView list = tab(main, R.id.tab_categories, 0).recyclerView;
        assertEquals(Arrays.asList("Deportes", "Noticias", "Adultos"), rows(list));
        assertTrue(BackendStub.requests.contains("api/categories?type=channel"));

        click(list, "Deportes");
        // getNextStartedActivity removes the start it returns, so each later check sees only
        // starts made after this one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityItems.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra("category_id"));
        assertEquals("Deportes", next.getStringExtra("category_name"));

        // With a PIN set, a click on the adult category starts nothing and shows a toast instead.
        ParentalPinStore.savePin(main, "1234");
        click(list, "Adultos");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Blocked by parental control", ShadowToast.getTextOfLatestToast());
        click(list, "Noticias"); // other categories still open
        assertEquals("c2", shadowOf(main).getNextStartedActivity().getStringExtra("category_id"));

        // Once the PIN is cleared, the same category opens like any other and passes its id, c3.
        ParentalPinStore.clearPin(main);
        click(list, "Adultos");
        assertEquals("c3", shadowOf(main).getNextStartedActivity().getStringExtra("category_id"));
    }

    @Test
    public void categoryChannelsArePagedOnScrollFilteredAndRefreshed() throws Exception {
        ActivityItems items = openCategory(startApp(), "c1", "Deportes");
        CategoryItemsFragment f = items(items);
        assertEquals("Deportes", items.getTitle());
        // The category screen loads page 1 after it opens, so rows are awaited before they are
        // read.
        waitFor("page 1", () -> f.recyclerView.getChildCount() > 0);
        // s05 is published only to another app
        assertEquals(Arrays.asList("Deportes 1", "Deportes 2", "Futbol Max", "Tenis Plus", "Basket 24"), rows(f.recyclerView).subList(0, 5));
        // Page 1 fills the adapter with 9 items, but only the first five titles are compared.
        assertEquals(9, f.recyclerView.getAdapter().getItemCount());
        // No page-2 request before any scrolling shows that paging is triggered by scrolling, not
        // by the first load.
        assertEquals(0, BackendStub.count("api/channels?category=c1&page=2"));

        // The observer is registered before the scroll so that the page-2 insert is captured.
        Set<String> inserted = inserts(f.channelsAdapter);
        f.recyclerView.scrollBy(0, 5000);
        waitFor("page 2", () -> f.recyclerView.getAdapter().getItemCount() == 11);
        // "9+2" means two channels were appended at position 9, taking the count from 9 to 11
        // rather than replacing the list.
        assertEquals(Collections.singleton("9+2"), inserted);
        f.recyclerView.scrollBy(0, 5000);
        // The second scroll asks for page 3 exactly once.
        waitFor("page 3", () -> BackendStub.count("api/channels?category=c1&page=3") == 1);
        waitFor("end", () -> !f.isRefreshing());
        // s12 has no published list; the empty page 3 ends paging without a message
        List<String> end = rows(f.recyclerView);
        assertEquals(Arrays.asList("Deportes 3", "Hockey"), end.subList(end.size() - 2, end.size()));
        // The count stays at 11 because the empty page 3 adds nothing.
        assertEquals(11, f.recyclerView.getAdapter().getItemCount());
        assertNull(snackbar(items));

        // pull to refresh (at the top) reloads page 1 in place of the list
        BackendStub.data.getAsJsonArray("channels").get(0).getAsJsonObject().addProperty("name", "Deportes Uno");
        // The list is scrolled back to the top, where pull to refresh applies.
        f.recyclerView.scrollToPosition(0);
        // The page-2 insert is cleared so that only the reload's notifications are compared.
        inserted.clear();
        f.onRefresh();
        waitFor("reload", () -> !f.isRefreshing() && rows(f.recyclerView).get(0).equals("Deportes Uno"));
        assertEquals(9, f.recyclerView.getAdapter().getItemCount());
        // "0+9" means the reload inserted 9 items from position 0. The old 11 rows were replaced
        // by page 1, not added to.
        assertEquals(Collections.singleton("0+9"), inserted);
        // At least two page-1 requests: the first load and the reload.
        assertTrue(BackendStub.count("api/channels?category=c1&page=1") >= 2);
    }

    @Test
    public void emptyOrFailedChannelListShowsNoChannelMessage() throws Exception {
        MainActivity main = startApp();
        // The override makes every api/channels request return an empty JSON array.
        BackendStub.overrides.put("api/channels", "[]");
        ActivityItems items = openCategory(main, "c2", "Noticias");
        waitFor("message", () -> NONE.equals(snackbar(items)));
        // The adapter stays empty, and the message above is the only sign of the empty result.
        assertEquals(0, items(items).recyclerView.getAdapter().getItemCount());

        // A body that is not valid JSON turns the next refresh into a failure.
        BackendStub.overrides.put("api/channels", "{oops");
        // Resetting ShadowDialog makes getLatestDialog report only dialogs shown after this point.
        ShadowDialog.reset();
        items(items).onRefresh();
        waitFor("error dialog", AppTest::adShowing);
        assertEquals("Network error", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // The refresh indicator is off again after the failure, so the fragment is not left in its
        // refreshing state.
        assertFalse(items(items).isRefreshing());
    }

    @Test
    public void topChannelsArePagedAndFiltered() throws Exception {
        MainActivity main = startApp();
        BaseRefreshFragment f = tab(main, R.id.tab_tops, 1);
        // Top channels come in a different order from the c1 category; page 1 again holds 9 items.
        assertEquals(Arrays.asList("Deportes 1", "Deportes 2", "Futbol Max", "Basket 24", "Motor HD"), rows(f.recyclerView).subList(0, 5));
        assertEquals(9, f.recyclerView.getAdapter().getItemCount());
        f.recyclerView.scrollBy(0, 5000);
        waitFor("page 2", () -> f.recyclerView.getAdapter().getItemCount() == 11);
        // Paging on this tab uses the top=true query with a page number.
        assertTrue(BackendStub.requests.contains("api/channels?top=true&page=2"));
        f.recyclerView.scrollBy(0, 5000);
        // The condition is true at its first check, so this wait does not hold the test until page
        // 3 is loaded.
        waitFor("scrolled", () -> true);
        // "Politica Hoy" is among the attached rows after the second scroll.
        assertTrue(rows(f.recyclerView).contains("Politica Hoy"));

        // The cast to TopsFragment gives access to channelsAdapter. The observer is registered
        // just before the refresh, so only the reload's inserts are recorded.
        Set<String> inserted = inserts(((TopsFragment) f).channelsAdapter);
        f.onRefresh(); // pull to refresh with the list full
        // Pull to refresh on a full list shrinks it back to the 9 items of page 1.
        waitFor("reload", () -> !f.isRefreshing() && f.recyclerView.getAdapter().getItemCount() == 9);
        assertEquals(Collections.singleton("0+9"), inserted);
    }

    @Test
    public void searchFiltersCategoriesLocallyAndChannelsThroughTheApi() throws Exception {
        MainActivity main = startApp();
        RecyclerView cats = tab(main, R.id.tab_categories, 0).recyclerView;
        // "NOT" matches "Noticias" regardless of letter case, and the filtering is done in the app
        // without a request.
        search(main, "NOT");
        waitFor("filtered", () -> rows(cats).equals(Arrays.asList("Noticias")));
        search(main, "");
        // An empty query brings back all three categories.
        waitFor("restored", () -> rows(cats).size() == 3);
        // Filtering the categories made no api/channels?search request.
        assertEquals(0, BackendStub.count("api/channels?search"));

        RecyclerView tops = tab(main, R.id.tab_tops, 1).recyclerView;
        // The count before searching, used to check that clearing the query restores the list.
        int all = tops.getAdapter().getItemCount();
        search(main, "Futbol");
        waitFor("searched", () -> rows(tops).equals(Arrays.asList("Futbol Max")));
        // The request carries the query in lower case: "Futbol" was sent as "futbol".
        assertTrue(BackendStub.requests.contains("api/channels?search=futbol"));
        search(main, "otro"); // found, but published only to other apps
        // The API finds this channel, but the app filters it out, leaving zero rows.
        waitFor("none", () -> tops.getAdapter().getItemCount() == 0);
        search(main, "");
        waitFor("restored", () -> tops.getAdapter().getItemCount() == all);
        // No page-2 request was made for the top list while a search result was shown.
        assertEquals(0, BackendStub.count("api/channels?top=true&page=2")); // no paging into a search result
    }
}
