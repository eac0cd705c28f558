/*
 * Robolectric tests for what happens when a channel is tapped. They cover local playback in
 * VideoPlayerActivity, resolving a stream through a loader URL, parental blocking, the cast URL
 * chooser shown while a Chromecast session or a smart TV is connected, the transcode service, and
 * splitting an RTMP URL into player options. The helpers lay the window out at 1080x1920 so that
 * RecyclerView rows get attached, and they scan an activity's started intents for one of a given
 * type. installPlayServices has to run before a Cast session is started, so that Play Services
 * look available. The @After method ends the shared Cast session and disconnects the CastManager
 * controller so that no connection carries over into the next test.
 */
package nolist.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import nolist.base.activities.ActivityItems;
import nolist.base.activities.MainActivity;
import nolist.base.activities.VideoPlayerActivity;
import nolist.base.data.network.HttpRequest;
import nolist.base.data.network.cast.connect.CastManager;
import nolist.base.data.network.cast.services.CastTranscodeService;
import nolist.base.utils.parental.ParentalPinStore;
import nolist.base.utils.player.RtmpUrlParser;
import stubs.server.BackendStub;
import tv.danmaku.ijk.media.player.IOption;
import tv.danmaku.ijk.media.widget.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppTest {

    @After
    public void endSessions() {
        // The CastContext is the shared instance, so a session left open would still be active in
        // the next test.
        CastContext.getSharedInstance(null).getSessionManager().endCurrentSession(true);
        CastManager.getController().disconnect();
    }

    /** Lays the window out (as a screen would) and returns the list row showing the text. */
    static View row(View root, RecyclerView list, int textId, String text) throws Exception {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        waitFor("row " + text, () -> {
            // Each poll measures and lays out the root, because a RecyclerView attaches child
            // views only during layout; without it getChildCount can stay zero.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                // If several rows show the same text, the last one in child order is kept.
                if (t != null && text.contentEquals(t.getText())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user taps a category on the main screen; returns the ActivityItems it opens. */
    static ActivityItems openCategory(MainActivity main, String name) throws Exception {
        View root = main.getWindow().getDecorView();
        row(root, main.findViewById(R.id.mListViewLay), R.id.title, name).findViewById(R.id.lyt_parent).performClick();
        // The category row starts ActivityItems for a result. Its intent is taken from the
        // recorded starts and then launched with open.
        return open(ActivityItems.class, startedForResult(main, ActivityItems.class).intent);
    }

    static void tapChannel(ActivityItems items, String name) throws Exception {
        row(items.getWindow().getDecorView(), items.findViewById(R.id.mListViewLay), R.id.title, name)
                .findViewById(R.id.lyt_parent).performClick();
    }

    /** Waits for the start of an activity of the type (skipping other starts) and returns it. */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(type.getSimpleName(), () -> {
            // Each loop step pops one recorded start-for-result; starts of other types are thrown
            // away. The loop stops at the first match or when the list is empty.
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                shadowOf(from).getNextStartedActivity(); // the same start, from the other list
                if (r.intent.getComponent().getClassName().equals(type.getName())) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void playsLoaderChannelLocally() throws Exception {
        // The category name is clicked as a user would, unlike ListsTest, which starts
        // ActivityItems directly.
        ActivityItems items = openCategory(startApp(), "Noticias");
        tapChannel(items, "Noticias Loader");
        ShadowActivity.IntentForResult started = startedForResult(items, VideoPlayerActivity.class);
        // The player is started for a result with request code 2001.
        assertEquals(2001, started.requestCode);
        HashMap<?, ?> opts = (HashMap<?, ?>) started.intent.getSerializableExtra("RPlayerOPTS");
        // The player receives the stream URL that the loader returned, not the loader URL itself,
        // and the loader was asked only once.
        assertEquals(BackendStub.start() + "stream/n02.ts", opts.get("prp_url"));
        assertEquals("Noticias Loader", opts.get("prp_name"));
        assertEquals(1, BackendStub.count("loader/n02"));

        VideoPlayerActivity player = open(VideoPlayerActivity.class, started.intent);
        IjkVideoView video = (IjkVideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player finishes on its own. Its result is RESULT_OK, and the position equals the
        // duration because the stub stream was played to its end.
        waitFor("end of stream", player::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode()); // completion: prepared, then played to the end
        assertEquals(3008, video.getDuration());
        assertEquals(3008, video.getCurrentPosition());
        // The stream was fetched once during playback.
        assertEquals(1, BackendStub.count("stream/n02.ts"));

        HttpRequest request = new HttpRequest(player, "StubAgent/1.0"); // one client, an https url and then an http one
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the https request below is sure to fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A connection failure makes get return null instead of throwing.
        assertNull(request.get("https://127.0.0.1:" + closed + "/loader/n02", null));
        // The same client still works for the http loader URL, whose response is the stream URL.
        assertEquals(BackendStub.start() + "stream/n02.ts", request.get(BackendStub.start() + "loader/n02", null));
    }

    /**
     * A phone with Play Services: its package and the Play Store's, signed with the Google certificate
     * the served library checks for (GoogleApiAvailability then reports SUCCESS and Chromecast turns on).
     */
    static void installPlayServices() throws Exception {
        // Reflection reads the first certificate kept in a static array of the client library and
        // wraps its bytes in a Signature for the fake packages.
        Field certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        certs.setAccessible(true);
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        // Both packages are installed with the library's own required version code, so the version
        // check also passes.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            p.signatures = new Signature[]{google};
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            p.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
    }

    /**
     * Checks that the latest dialog is showing and offers exactly the given names. The count is
     * compared exactly; each name is then waited for with row, which fails if it never shows.
     * Order is not checked.
     */
    static MaterialDialog castUrlDialog(String... offered) throws Exception {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.getRecyclerView();
        assertEquals(offered.length, list.getAdapter().getItemCount());
        for (String name : offered) row(dialog.getWindow().getDecorView(), list, R.id.title, name);
        return dialog;
    }

    @Test
    public void castUrlChooserPlaysPickedUrlOnChromecast() throws Exception {
        ActivityItems items = openCategory(startApp(), "Noticias");
        // Play Services are installed before startSession, so the session is started only after
        // they look available.
        installPlayServices();
        CastSession session = CastContext.getSharedInstance(items).getSessionManager().startSession();
        tapChannel(items, "Noticias 24");
        MaterialDialog dialog = castUrlDialog("HD", "SD"); // "cast" while casting, untyped always
        row(dialog.getWindow().getDecorView(), dialog.getRecyclerView(), R.id.title, "HD").performClick();
        // Picking an entry closes the chooser before the media is loaded.
        assertFalse(dialog.isShowing());
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        // The receiver gets the HD URL directly and the channel name as the subtitle.
        assertEquals(BackendStub.start() + "stream/n01-hd.ts", media.getContentId());
        assertEquals("Noticias 24", media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        startedForResult(items, ExpandedControllerActivity.class); // once the receiver reports its status
    }

    static JsonObject channel(String id) {
        // The JsonObject is returned from BackendStub.data itself, not copied, so a test's changes
        // to it affect what the stub serves.
        for (JsonElement c : BackendStub.data.getAsJsonArray("channels"))
            if (c.getAsJsonObject().get("_id").getAsString().equals(id)) return c.getAsJsonObject();
        throw new IllegalArgumentException(id);
    }

    @Test
    public void localPlayRules() throws Exception {
        // Marks n05, shown as "Clima Ya", as adult content before the app loads the list.
        channel("n05").addProperty("adults", true);
        // An empty body for the loader URL means it yields no stream.
        BackendStub.overrides.put("loader/n02", ""); // the loader finds no stream
        // An empty body for n01's stream makes the player fail.
        BackendStub.overrides.put("stream/n01.ts", ""); // nor does the player
        ActivityItems items = openCategory(startApp(), "Noticias");
        String base = BackendStub.start();

        // With a PIN set, the adult channel is refused with a toast and nothing is started.
        ParentalPinStore.savePin(items, "1234");
        tapChannel(items, "Clima Ya");
        assertEquals("Blocked by parental control", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(items).getNextStartedActivity());
        ParentalPinStore.clearPin(items);
        tapChannel(items, "Clima Ya");
        assertEquals(base + "stream/n05.ts", ((HashMap<?, ?>) startedForResult(items, VideoPlayerActivity.class)
                .intent.getSerializableExtra("RPlayerOPTS")).get("prp_url")); // adult channels play while no PIN is set

        // The latest dialog before the tap is kept so that the wait below can spot the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tapChannel(items, "Noticias Loader");
        waitFor("loader error", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals("Network error", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // A failed loader shows the error dialog and starts no player.
        assertNull(shadowOf(items).getNextStartedActivity());

        tapChannel(items, "Noticias 24"); // no cast session: cast_urls are ignored, a non-loader host plays as it is
        Intent player = startedForResult(items, VideoPlayerActivity.class).intent;
        HashMap<?, ?> loaderOpts = (HashMap<?, ?>) player.getSerializableExtra("RLoaderOPTS");
        assertEquals(base + "stream/n01.ts", ((HashMap<?, ?>) player.getSerializableExtra("RPlayerOPTS")).get("prp_url"));
        // The loader options carry the user agent, cookies and referer for the stream request.
        assertEquals("StubAgent/1.0", loaderOpts.get("user_agent"));
        assertEquals("sid=stub", loaderOpts.get("cookies"));
        assertEquals(base, loaderOpts.get("referer"));
        // The player opened on the empty stream finishes with RESULT_CANCELED instead of
        // RESULT_OK.
        VideoPlayerActivity failed = open(VideoPlayerActivity.class, player);
        waitFor("player error", failed::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    @Test
    public void rtmpSourceSplitIntoPlayerOptions() {
        Map<String, Object> options = new HashMap<>();
        Uri uri = RtmpUrlParser.applyRtmpOptions(new IOption() {
            // Options are keyed by category followed by name; for example category 1 and
            // "rtmp_app" give the key "1rtmp_app".
            @Override public void setOption(int category, String name, String value) { options.put(category + name, value); }
            @Override public void setOption(int category, String name, long value) { options.put(category + name, value); }
        }, Uri.parse("rtmp://127.0.0.1/live/ch1 app=live playpath=ch1 swfUrl=http://p/s.swf?a=b pageUrl=http://p/ tcomm=abc;x token=t live=1 conn=S:x tcUrl=rtmp://t foo=bar =x"));
        // The space-separated options are removed, leaving only the URL before them.
        assertEquals("rtmp://127.0.0.1/live/ch1", uri.toString());
        Map<String, Object> expected = new HashMap<>();
        expected.put("1rtmp_app", "live");
        expected.put("1rtmp_playpath", "ch1");
        expected.put("1rtmp_swfurl", "http://p/s.swf?a=b");
        expected.put("1rtmp_pageurl", "http://p/");
        // The value "abc;x" comes out as "abc", so the text from the ';' onward is dropped.
        expected.put("1rtmp_tcomm", "abc");
        expected.put("1rtmp_token", "t");
        expected.put("1rtmp_live", "1");
        expected.put("1rtmp_conn", "S:x");
        expected.put("1rtmp_tcurl", "rtmp://t");
        // The 30000 timeout is also set as a long option. "foo=bar" and "=x" add nothing, since
        // the expected map has exactly these ten entries.
        expected.put("1timeout", 30000L);
        assertEquals(expected, options);
    }

    /** The transcode service as the system would run it: a bind gets its binder. */
    static ServiceController<CastTranscodeService> transcodeService() {
        // create runs onCreate; the service is not started until a test delivers a start intent.
        ServiceController<CastTranscodeService> service = Robolectric.buildService(CastTranscodeService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // The binder from onBind is registered for the service's component, so a bindService call
        // from the app receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CastTranscodeService.class), service.get().onBind(null));
        return service;
    }

    @Test
    public void pickedTranscodeUrlCastsThroughServiceUntilSessionEnds() throws Exception {
        ActivityItems items = openCategory(startApp(), "Noticias");
        installPlayServices();
        CastSession session = CastContext.getSharedInstance(items).getSessionManager().startSession();
        // The service is set up before the tap so that the app's bind reaches it.
        ServiceController<CastTranscodeService> transcode = transcodeService();
        tapChannel(items, "Noticias 24");
        MaterialDialog dialog = castUrlDialog("HD", "SD");
        // The SD entry is a transcode URL, so choosing it starts the transcode service instead of
        // casting the URL.
        row(dialog.getWindow().getDecorView(), dialog.getRecyclerView(), R.id.title, "SD").performClick(); // use_transcode
        // getNextStartedService returns the start intent the app sent. The service only sees it
        // when the test delivers it with startCommand.
        Intent start = shadowOf(items).getNextStartedService();
        assertEquals("matroska", start.getStringExtra("format"));
        assertEquals(BackendStub.start() + "stream/n01-sd.ts", start.getStringExtra("sourceUrl"));
        // startCommand is given flags 0 and start id 1.
        transcode.withIntent(start).startCommand(0, 1);
        waitFor("receiver loads", () -> session.getRemoteMediaClient().getMediaInfo() != null);
        // The receiver is given the local transcode server's address on the service's port, not
        // the stream URL.
        assertEquals("http://127.0.0.1:" + transcode.get().getPort() + "/source.ts", session.getRemoteMediaClient().getMediaInfo().getContentId());
        CastContext.getSharedInstance(items).getSessionManager().endCurrentSession(true);
        // Ending the Cast session makes the service stop itself.
        waitFor("service stops with the session", () -> shadowOf(transcode.get()).isStoppedBySelf());
    }

    @Test
    public void smartTvSessionOffersItsOwnCastUrls() throws Exception {
        JsonArray urls = channel("n01").getAsJsonArray("cast_urls");
        // JsonParser accepts the single quotes here. The assertion below shows that the app
        // replaces {base} with BackendStub.start().
        urls.add(JsonParser.parseString("{'name': 'TV', 'url': '{base}stream/n01-tv.ts', 'type': 'smartv'}"));
        urls.add(JsonParser.parseString("{'name': 'Web', 'url': '{base}stream/n01-web.ts', 'type': 'web'}"));
        ActivityItems items = openCategory(startApp(), "Noticias");
        ConnectableDevice tv = new ConnectableDevice("tv-1", "Sala", "Bravia");
        // The service is returned so that the test can later read what it was asked to play.
        DeviceService service = SmartTvTest.dlna(tv);
        SmartTvTest.connect(tv);
        tapChannel(items, "Noticias 24");
        MaterialDialog dialog = castUrlDialog("SD", "TV", "Web"); // no "cast" entry without a Chromecast
        row(dialog.getWindow().getDecorView(), dialog.getRecyclerView(), R.id.title, "TV").performClick();
        // Picking "TV" sends that entry's URL to the DLNA service.
        assertEquals(BackendStub.start() + "stream/n01-tv.ts", SmartTvTest.playing(service).getUrl());
    }
}
