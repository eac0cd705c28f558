/*
 * Tests the ad paths in two ways: through the real screens, and directly through the ad SDK's
 * renderer classes. Each test starts and ends with InterstitialHelper's static ad maps cleared.
 * App-level tests start the app through AppTest.startApp, sometimes after switching the served
 * config to another ad system. Renderer tests build a bare Activity and feed a renderer an
 * AdResponse parsed from the backend's ad data. Timeouts and retries are reached by advancing
 * looper time, and the shared listener records renderer events as strings so a test can compare
 * the whole sequence.
 */
package nolist.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.orhanobut.hawk.Hawk;
import nolist.base.utils.BlockApplication.AdBlockers.AdBlockersDetector;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.custom.CustomEventBanner;
import com.zenvovel.ads.device.DeviceInfo;
import com.zenvovel.ads.gif.GifImageView;
import com.zenvovel.ads.renderer.AnimatedRenderer;
import com.zenvovel.ads.renderer.BannerRenderer;
import com.zenvovel.ads.renderer.BaseAdRenderer;
import com.zenvovel.ads.renderer.HtmlRenderer;
import com.zenvovel.ads.renderer.IabRenderer;
import com.zenvovel.ads.renderer.ImageRenderer;
import com.zenvovel.ads.util.GifDecoder;
import com.zenvovel.ads.util.GsonProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.Map;

import nolist.base.activities.ActivitySplash;
import nolist.base.activities.MainActivity;
import nolist.base.activities.VideoPlayerActivity;
import nolist.base.content.ConfigStore;
import nolist.base.content.adapters.CategoryAdapter;
import nolist.base.fragments.CategoriesFragment;
import nolist.base.utils.ads.InterstitialHelper;
import stubs.server.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads: splash and interstitial on each ad system, native-ad lists, ad-blocker alert, community links, the SDK's renderers. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    /**
     * Clearing before each test as well means a test never starts with ads another test left
     * behind.
     */
    @Before
    public void clearAds() {
        forgetAds();
    }

    /** InterstitialHelper keeps its ads in static maps, which outlive a test. */
    @After
    public void forgetAds() {
        // Each name becomes a static field name: zenvovel gives zenvovelAds, admob gives admobAds,
        // mopub gives mopubAds. A further ad system must be added here, or its ads carry over
        // between tests.
        for (String system : new String[]{"zenvovel", "admob", "mopub"}) stored(system).clear();
    }

    /**
     * The map is read by reflection, so a misspelt system name fails when the test runs, not when
     * it compiles.
     */
    private static Map<String, ?> stored(String system) {
        return ReflectionHelpers.getStaticField(InterstitialHelper.class, system + "Ads");
    }

    /** Runs the main looper with the clock moved on by ms. */
    private static void idle(long ms) {
        // idleFor moves the looper clock on and runs every message that falls due, so delayed
        // retries and timeouts fire inside the test thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric's web view never finishes a page itself. */
    private static void pageFinished(WebView web) {
        // This calls whichever client the renderer installed, so the renderer must have set its
        // WebViewClient before this runs.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
    }

    /** The local player closing, after which BaseActivity shows an interstitial. */
    private static void playerClosed(Activity activity) {
        Intent player = new Intent(activity, VideoPlayerActivity.class);
        activity.startActivityForResult(player, 2001);
        // receiveResult hands the result for the matching request code to onActivityResult, as if
        // the player had finished with RESULT_OK.
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, null);
    }

    @Test
    public void zenvovelInterstitialLoadsThenShowsAndReloadsOnDismiss() throws Exception {
        MainActivity main = startApp(); // the zen-splash image ad was shown and closed
        playerClosed(main);
        // waitFor keeps running the looper until the stored zen-inter ad reports that it is
        // available.
        waitFor("interstitial loaded", () -> InterstitialHelper.getZenvovelAd("zen-inter").isAvailable());
        assertFalse(adShowing()); // the first call only loads
        assertTrue(BackendStub.requests.toString().contains("osName=Android")); // DeviceInfo rides along

        // The second close finds the ad already loaded and shows it.
        playerClosed(main);
        // Two reflective reads reach from the stored ad into its renderer's private web view.
        WebView web = ReflectionHelpers.getField(ReflectionHelpers.getField(InterstitialHelper.getZenvovelAd("zen-inter"), "renderer"), "mWebView");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">Stub ad<"));
        pageFinished(web);
        // The dialog shows only after the page has finished, which is why adShowing is checked
        // after pageFinished.
        assertTrue(adShowing());
        // Back closes the ad. A second request for the zen-inter unit, making the count two, shows
        // it was fetched again for the next close of the player.
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor("reload after dismiss", () -> BackendStub.count("zad/ad?unit=zen-inter") == 2);
    }

    @Test
    public void admobFailsOverOnSplashAndInterstitial() throws Exception {
        // The config is changed before the splash starts. With 0, the ads end up in the admob map;
        // with 2 in the next test, they end up in the mopub map.
        BackendStub.config().addProperty("adsystem", 0);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor("config", () -> ConfigStore.loadConfig() != null);
        // The splash stays open while its ad request is pending.
        assertFalse(splash.isFinishing());
        idle(500); // the ad request's time: no fill
        // After the no-fill, the splash stops waiting for its ad and finishes, so the app still
        // opens.
        assertTrue(splash.isFinishing());
        // The main screen is built from the intent the splash started.
        MainActivity main = open(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        playerClosed(main);
        idle(2000); // failed loads are retried
        // The failing unit is still kept under its key, yet nothing is shown and the main screen
        // stays open.
        assertTrue(stored("admob").containsKey("admob-inter"));
        assertFalse(adShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mopubFailsOverWithoutNetwork() throws Exception {
        BackendStub.config().addProperty("adsystem", 2);
        MainActivity main = startApp(); // the splash ad failed: no connection
        playerClosed(main);
        idle(2000);
        // Both the splash unit and the interstitial unit are kept, even though neither could load.
        assertTrue(stored("mopub").keySet().containsAll(Arrays.asList("mopub-splash", "mopub-inter")));
        // Neither a dialog nor a finishing screen: the failures stay invisible to the user.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty() && !main.isFinishing());
    }

    @Test
    public void listsWrappedForNativeAdsOnlyWhileAdsEnabled() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.mListViewLay);
        // Ads are on by default, so the list's adapter is the MoPub wrapper.
        assertTrue(list.getAdapter() instanceof MoPubRecyclerAdapter);
        CategoriesFragment categories = ListsTest.tab(main, R.id.tab_categories, 0);
        CategoryAdapter before = categories.categoriesAdapter;
        categories.onRefresh(); // a pull wraps a new list
        waitFor("new list", () -> categories.categoriesAdapter != before && !categories.isRefreshing());
        // hasObservers is false once nothing is registered on the old adapter any more.
        assertFalse(before.hasObservers()); // the wrapper it replaced is destroyed
        // With AdStatus off in Hawk, a fresh start must build the list with the plain adapter.
        Hawk.put("AdStatus", false);
        RecyclerView plain = startApp().findViewById(R.id.mListViewLay);
        assertFalse(plain.getAdapter() instanceof MoPubRecyclerAdapter);
        // The plain adapter counts only the three categories, with no ad slots added.
        waitFor("categories", () -> plain.getAdapter().getItemCount() == 3);
    }

    /**
     * Registers a package with Robolectric's package manager. The label Blocker is what the alert
     * shows, and a disabled install is passed over by the community link test below.
     */
    private static void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        info.applicationInfo.nonLocalizedLabel = "Blocker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void adBlockerInstalledShowsAlert() throws Exception {
        startApp();
        // Before any blocker package is installed, detection answers false.
        assertFalse(new AdBlockersDetector(RuntimeEnvironment.getApplication()).detect(null));
        // The package name org.adaway is the one the alert below must name.
        install("org.adaway", true);
        // Robolectric gives a window no focus of its own; a device's screen has it by the time the check runs.
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        // Counting the dialogs first makes the wait look for a new dialog, not one already shown
        // such as a splash ad.
        int dialogs = ShadowDialog.getShownDialogs().size();
        idle(1000); // the check runs a second after the screen starts
        waitFor("ad-blocker alert", () -> ShadowDialog.getShownDialogs().size() > dialogs);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_alert_dialog)).getText().toString();
        // The message joins the app label from install with its package name in brackets.
        assertEquals("Blocker (org.adaway) blocks the ads that keep this app free. Please disable or uninstall it.", message);
    }

    @Test
    public void communityLinkOpensFirstUsableLink() throws Exception {
        NavigationView nav = startApp().findViewById(R.id.nav_view);
        // Picks the Telegram menu entry and returns the url of the next activity the application
        // started.
        Callable<String> telegram = () -> {
            nav.getMenu().performIdentifierAction(R.id.nav_telegram, 0);
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        };
        // BackendStub.start gives the base url that the expected links are built on.
        String base = BackendStub.start();
        assertEquals(base + "community/web", telegram.call()); // the app is not installed
        install("org.telegram.messenger", false);
        assertEquals(base + "community/web", telegram.call()); // nor enabled
        install("org.telegram.messenger", true);
        // Only once the app is installed and enabled does the Telegram link win over the web one.
        assertEquals(base + "community/telegram", telegram.call());
    }

    // --- the SDK's renderers

    private final List<String> events = new ArrayList<>();
    /**
     * The last view a renderer reported ready, kept for clicking and for type checks.
     */
    private View delivered;
    /**
     * One listener is shared by every renderer in a test, so events holds their combined order.
     * Errors are recorded by their AdError constant name, such as NO_FILL.
     */
    private final BaseAdRenderer.Listener listener = new BaseAdRenderer.Listener() {
        @Override
        public void onViewReady(View view, AdResponse response) {
            delivered = view;
            events.add("view");
        }

        @Override
        public void onError(AdResponse response, AdError error) {
            events.add(error.name());
        }

        @Override
        public void onClick(View view) {
            events.add("click");
        }
    };

    /**
     * The {base} placeholder becomes the backend's url, so the content and click urls point at it.
     * Single-quoted JSON parses because Gson reads leniently.
     */
    private static AdResponse ad(String json) throws Exception {
        return GsonProvider.getGson().fromJson(json.replace("{base}", BackendStub.start()), AdResponse.class);
    }

    private static AdResponse unit(String unit) throws Exception {
        // Takes one unit from the backend's zads data, such as zen-gif, and parses it as an ad
        // response.
        return ad(BackendStub.data.getAsJsonObject("zads").get(unit).toString());
    }

    @Test
    public void imageAndGifRenderersDeliverAndOpenTheClickUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdResponse gif = unit("zen-gif");
        // The GIF unit can be animated, while the zen-splash image unit cannot.
        assertTrue(AnimatedRenderer.canRender(gif) && !AnimatedRenderer.canRender(unit("zen-splash")));
        AnimatedRenderer closed = new AnimatedRenderer(new AdView(activity), gif, listener);
        closed.render();
        closed.destroy(); // before the GIF arrives
        new AnimatedRenderer(new AdView(activity), gif, listener).render();
        waitFor("gif", () -> !events.isEmpty());
        Thread.sleep(300); // time for the closed one to answer too
        idle(100);
        // There is just one view event, so the late answer of the destroyed renderer was dropped.
        assertEquals("[view]", events.toString());
        assertTrue(delivered instanceof GifImageView);

        // Reads the GIF file in full, sized by its content length, and then feeds it to the
        // decoder two bytes per read to check that partial reads still decode.
        URLConnection file = new URL(gif.getContent()).openConnection();
        byte[] bytes = new byte[file.getContentLength()];
        try (DataInputStream in = new DataInputStream(file.getInputStream())) {
            in.readFully(bytes);
        }
        InputStream network = new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 2)); // arrives a few bytes at a time
            }
        };
        GifDecoder decoder = new GifDecoder();
        // The test expects status 0 and at least one frame from the chunked stream.
        assertEquals(0, decoder.read(network));
        assertTrue(decoder.getFrameCount() > 0);

        events.clear();
        new ImageRenderer(new AdView(activity), unit("zen-splash"), listener).render();
        waitFor("image", () -> !events.isEmpty());
        // Clicking the delivered image reports a click and opens the unit's click url,
        // zad/click/zen-splash.
        delivered.performClick();
        assertEquals("[view, click]", events.toString());
        assertEquals(BackendStub.start() + "zad/click/zen-splash", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void htmlAndIabRenderersWaitForThePageAndTrackClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlRenderer html = new HtmlRenderer(new AdView(activity), unit("zen-inter"), listener);
        html.render();
        WebView web = ReflectionHelpers.getField(html, "mWebView");
        // No view event yet, because the HTML renderer waits for the page to finish.
        assertTrue(events.isEmpty());
        pageFinished(web);
        assertEquals(web, delivered);
        // A host under .invalid never resolves, so nothing can really be fetched from it.
        String target = "http://ads.invalid/landing";
        // The tracking url carries the landing page in its oadest parameter.
        IabRenderer iab = new IabRenderer(new AdView(activity),
                ad("{'type':'iab','content':'<b>IAB</b>','click_url':'{base}zad/click/iab?id=7&oadest=" + target + "'}"), listener);
        iab.render();
        WebView iabWeb = ReflectionHelpers.getField(iab, "mWebView");
        // The IAB markup is wrapped in a page that sizes it at 98 percent.
        assertTrue(shadowOf(iabWeb).getLastLoadDataWithBaseURL().data.contains("width:98%; height:98%"));
        pageFinished(iabWeb);
        // True means the renderer takes over navigation to the landing page instead of letting the
        // web view load it.
        assertTrue(shadowOf(iabWeb).getWebViewClient().shouldOverrideUrlLoading(iabWeb, target));
        // The click is reported to the tracking url, and the landing page opens in a separate
        // activity.
        waitFor("click tracked", () -> BackendStub.count("zad/click/iab") == 1);
        assertEquals(target, shadowOf(activity).getNextStartedActivity().getDataString());
        // One view event per renderer, then the IAB click.
        assertEquals("[view, view, click]", events.toString());

        events.clear();
        new HtmlRenderer(new AdView(activity), unit("zen-inter"), listener).render();
        idle(10000); // a page that never finishes
        // Ten seconds without onPageFinished ends in NO_FILL.
        assertEquals("[NO_FILL]", events.toString());
    }

    /** A custom event the ad server names by class. */
    public static class TestBanner extends CustomEventBanner {
        /**
         * Static so that the test can reach the listener and extras of the instance the renderer
         * creates from class_name.
         */
        static CustomEventBannerListener last;
        static Map<String, Object> extras;

        @Override
        public void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
            last = listener;
            extras = localExtras;
            // The answer load reports success at once. Any other answer never calls back.
            if ("load".equals(serverExtras.get("answer"))) listener.onBannerLoaded(new View(context));
        }

        @Override
        public void onInvalidate() {
        }
    }

    @Test
    public void customEventBannerLoadsTracksClicksAndFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The %s placeholder sets server_extras.answer, and the first entry of size is passed on
        // as AD_WIDTH.
        String banner = "{'type':'sdk_banner','class_name':'" + TestBanner.class.getName()
                + "','click_url':'{base}zad/click/banner','size':['320','50'],'server_extras':{'answer':'%s'}}";
        new BannerRenderer(new AdView(activity), ad(String.format(banner, "load")), listener).render();
        assertEquals("320", TestBanner.extras.get("AD_WIDTH"));
        // A click reported by the custom event is tracked and recorded like any renderer click.
        TestBanner.last.onBannerClicked();
        waitFor("click tracked", () -> BackendStub.count("zad/click/banner") == 1);
        assertEquals("[view, click]", events.toString());

        events.clear();
        new BannerRenderer(new AdView(activity), ad(String.format(banner, "never")), listener).render();
        // With the answer never, ten seconds pass with no callback, which gives NETWORK_TIMEOUT.
        idle(10000);
        // Renaming the class turns nolist.base.AdsTest$TestBanner into nolist.base.Missing, which
        // cannot be loaded and gives INVALID_PARAMS.
        new BannerRenderer(new AdView(activity), ad(String.format(banner, "x").replace("AdsTest$TestBanner", "Missing")), listener).render();
        assertEquals("[NETWORK_TIMEOUT, INVALID_PARAMS]", events.toString());
    }

    @Test
    public void deviceInfoFilledFromTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo info = DeviceInfo.create(activity);
        assertEquals("nolist.base", info.appId);
        assertEquals("Android", info.osName);
        // A portrait screen is taller than it is wide, and the display height is at least the
        // screen height.
        assertTrue(info.screenWidth > 0 && info.screenHeight > info.screenWidth && info.displayHeight >= info.screenHeight);
        assertTrue(info.density > 0);
        assertEquals("Mobile", info.deviceType);
    }
}
