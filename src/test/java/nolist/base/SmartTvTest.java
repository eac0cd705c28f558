/*
 * Robolectric tests of smart-TV casting through Connect SDK. They cover the device picker,
 * connecting, playing a channel on a DLNA service, and the ConnectActivity controls for position,
 * duration, pause and seek. They also cover transcoding for the TV through CastTranscodeService
 * and TranscodeServer, and pairing by PIN or on the TV screen. The helpers build a
 * ConnectableDevice with one DLNA DeviceService, connect it through CastManager's controller and
 * wait, and read back what the service was asked to play. PlayTest's row, openCategory, tapChannel
 * and startedForResult helpers are reused, and the @After method disconnects so that each test
 * starts with no TV connected.
 */
package nolist.base;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.mikepenz.iconics.view.IconicsTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import nolist.base.activities.ActivityItems;
import nolist.base.activities.MainActivity;
import nolist.base.data.network.cast.connect.CastController;
import nolist.base.data.network.cast.connect.CastManager;
import nolist.base.data.network.cast.connect.dialogs.PairingCodeDialog;
import nolist.base.data.network.cast.connect.dialogs.PairingConfirmDialog;
import nolist.base.data.network.cast.services.CastTranscodeService;
import nolist.base.data.network.httpd.TranscodeServer;
import nolist.base.utils.player.ConnectActivity;
import stubs.server.BackendStub;

import static nolist.base.PlayTest.openCategory;
import static nolist.base.PlayTest.row;
import static nolist.base.PlayTest.startedForResult;
import static nolist.base.PlayTest.tapChannel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartTvTest extends AppTest {

    @After
    public void disconnect() {
        CastManager.getController().disconnect();
    }

    /** A TV with one DLNA service offering what the app filters for and what ConnectActivity polls. */
    static DeviceService dlna(ConnectableDevice tv) {
        // The capability strings declare what the service supports: video and audio playback,
        // media info, play, pause, seek, position, duration and play state.
        DeviceService service = new DeviceService("DLNA", "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio",
                "MediaPlayer.MediaInfo.Get", "MediaControl.Play", "MediaControl.Pause", "MediaControl.Seek",
                "MediaControl.Position", "MediaControl.Duration", "MediaControl.PlayState");
        tv.addService(service);
        return service;
    }

    static void connect(ConnectableDevice tv) throws Exception {
        CastManager.getController().connect(tv);
        // connect returns before the connection is made, so the helper waits for CastManager to
        // report it.
        waitFor("TV ready", CastManager::isCastConnected);
    }

    /** What the TV was asked to play. */
    static MediaInfo playing(DeviceService tv) throws Exception {
        AtomicReference<MediaInfo> media = new AtomicReference<>();
        // getMediaInfo answers through a callback, so the result is kept in an AtomicReference and
        // waited for. An error leaves it null, and the wait then never succeeds.
        tv.getMediaInfo(new MediaPlayer.MediaInfoListener() {
            @Override public void onSuccess(MediaInfo info) { media.set(info); }
            @Override public void onError(ServiceCommandError error) { }
        });
        waitFor("media on the TV", () -> media.get() != null);
        return media.get();
    }

    static MaterialDialog newDialog(Dialog before) throws Exception {
        // The dialog must differ from the one seen before and also be showing, so an older dialog
        // that is still open does not count.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static MaterialDialog picker(MainActivity main) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // clickMenuItem runs the toolbar's devices action as if the user had tapped it.
        shadowOf(main).clickMenuItem(R.id.action_devices);
        return newDialog(before);
    }

    @Test
    public void picksTvAndPlaysChannelOnIt() throws Exception {
        MainActivity main = startApp();
        MaterialDialog picker = picker(main);
        ConnectableDevice tv = new ConnectableDevice("tv-1", "Sala", "Bravia");
        DeviceService service = dlna(tv);
        // The device is added while the picker is already open, so the picker has to show it as it
        // is discovered.
        DiscoveryManager.getInstance().addDevice(tv);
        // Picker rows show the device name in text1 and the service name in text2.
        View item = row(picker.getWindow().getDecorView(), picker.getRecyclerView(), android.R.id.text1, "Sala");
        assertEquals("DLNA", ((TextView) item.findViewById(android.R.id.text2)).getText().toString());
        item.performClick();
        waitFor("connected, picker closed", () -> CastManager.isCastConnected() && !picker.isShowing());
        assertEquals("Connected to Sala", ShadowToast.getTextOfLatestToast());

        ActivityItems items = openCategory(main, "Noticias");
        tapChannel(items, "Clima Ya");
        // While a TV is connected, tapping a channel opens the controls screen instead of
        // VideoPlayerActivity.
        Intent controls = startedForResult(items, ConnectActivity.class).intent;
        MediaInfo media = playing(service);
        assertEquals(BackendStub.start() + "stream/n05.ts", media.getUrl());
        assertEquals("Clima Ya", media.getDescription());

        // The controls screen is built from the exact intent the app sent.
        ActivityController<ConnectActivity> screen = Robolectric.buildActivity(ConnectActivity.class, controls).setup();
        ConnectActivity activity = screen.get();
        TextView play = activity.findViewById(R.id.play), position = activity.findViewById(R.id.position);
        // The play button shows the pause icon while the TV is playing.
        waitFor("title and pause button", () -> "Clima Ya".contentEquals(((TextView) activity.findViewById(R.id.title)).getText())
                && icon(activity, "{gmi-pause}").contentEquals(play.getText()));
        // idleFor moves the main looper's clock ahead by 65 seconds, so the polled position reads
        // 65 s, shown as "1:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        waitFor("position 1:05", () -> "1:05".contentEquals(position.getText()));
        assertEquals("0:00", ((TextView) activity.findViewById(R.id.duration)).getText().toString()); // live: no duration
        // Tapping the button pauses the TV and turns the icon back to play.
        play.performClick();
        waitFor("play button", () -> icon(activity, "{gmi-play}").contentEquals(play.getText()));
        AtomicReference<MediaControl.PlayStateStatus> state = new AtomicReference<>();
        // The play state is asked of the service itself, which confirms that the pause reached the
        // TV and did not only change the button.
        service.getPlayState(new MediaControl.PlayStateListener() {
            @Override public void onSuccess(MediaControl.PlayStateStatus s) { state.set(s); }
            @Override public void onError(ServiceCommandError error) { }
        });
        waitFor("TV paused", () -> state.get() == MediaControl.PlayStateStatus.Paused);
        screen.pause().stop().destroy();
    }

    @Test
    public void controlsOpenedBeforePlaybackFollowTheTv() throws Exception {
        MainActivity main = startApp();
        ConnectableDevice tv = new ConnectableDevice("tv-1", "Sala", "Bravia");
        dlna(tv); // no play state subscription: polling asks
        connect(tv);
        ActivityController<ConnectActivity> screen = Robolectric.buildActivity(ConnectActivity.class).setup();
        ConnectActivity controls = screen.get();
        // The condition is true at its first check, so this wait ends at once.
        waitFor("idle TV answered", () -> true);
        // Media is played after the controls screen is already open. The duration of 7320000 ms is
        // 7320 s, or 2 h 2 min, shown as "2:02:00".
        CastManager.playMedia(main, new MediaInfo.Builder(BackendStub.start() + "stream/n07.ts", "video/mp4").setDuration(7320000).build());
        waitFor("pause button", () -> icon(controls, "{gmi-pause}").contentEquals(((TextView) controls.findViewById(R.id.play)).getText()));
        waitFor("duration", () -> "2:02:00".contentEquals(((TextView) controls.findViewById(R.id.duration)).getText()));
        screen.pause().stop().destroy();
    }

    static String icon(AppCompatActivity activity, String name) {
        // The button holds the rendered form of the icon token, not "{gmi-pause}", so the token is
        // rendered through an IconicsTextView to get comparable text.
        IconicsTextView view = new IconicsTextView(activity);
        view.setText(name);
        return view.getText().toString();
    }

    @Test
    public void transcodesForTvUntilNotificationStop() throws Exception {
        MainActivity main = startApp();
        ConnectableDevice tv = new ConnectableDevice("tv-1", "Sala", "Bravia");
        DeviceService service = dlna(tv);
        connect(tv);
        ServiceController<CastTranscodeService> transcode = PlayTest.transcodeService();
        ActivityItems items = openCategory(main, "Noticias");
        tapChannel(items, "Canal Economia"); // transcode_smart
        Intent start = shadowOf(items).getNextStartedService();
        // The transcode URL for a smart TV asks for the mpegts format.
        assertEquals("mpegts", start.getStringExtra("format"));
        assertEquals(BackendStub.start() + "stream/n03.ts", start.getStringExtra("sourceUrl"));
        transcode.withIntent(start).startCommand(0, 1);
        startedForResult(items, ConnectActivity.class);
        int port = transcode.get().getPort();
        // The TV is given the local transcode server's address on the service's port, not the
        // stream URL.
        assertEquals("http://127.0.0.1:" + port + "/source.ts", playing(service).getUrl());

        // The server is read directly over HTTP; it answers with the video/mpeg type.
        HttpURLConnection stream = (HttpURLConnection) new URL(playing(service).getUrl()).openConnection();
        assertEquals("video/mpeg", stream.getContentType());
        int bytes = 0;
        try (InputStream in = stream.getInputStream()) {
            // All bytes are read until read returns a non-positive count.
            for (int n; (n = in.read(new byte[4096])) > 0; ) bytes += n;
        }
        assertEquals(3008, bytes);
        // Serving the whole stream took exactly one request to the source.
        assertEquals(1, BackendStub.count("stream/n03.ts"));
        // A server with a null format and port 0 takes a free port, which getListeningPort reports
        // after start.
        TranscodeServer noFormat = new TranscodeServer(BackendStub.start() + "stream/n03.ts", null, null, "127.0.0.1", 0);
        noFormat.start();
        HttpURLConnection matroska = (HttpURLConnection) new URL("http://127.0.0.1:" + noFormat.getListeningPort() + "/source.ts").openConnection();
        assertEquals("", matroska.getContentType()); // the default format, matroska, has no type of its own
        try (InputStream in = matroska.getInputStream()) {
            while (in.read(new byte[4096]) > 0) ;
        }
        noFormat.stop();

        // The foreground notification's first action is "Stop". Its saved intent is delivered as a
        // second command with start id 2.
        Notification.Action stop = shadowOf(transcode.get()).getLastForegroundNotification().actions[0];
        assertEquals("Stop", stop.title.toString());
        transcode.withIntent(shadowOf(stop.actionIntent).getSavedIntent()).startCommand(0, 2);
        // That command makes the service stop itself and leave the foreground.
        assertTrue(shadowOf(transcode.get()).isStoppedBySelf());
        assertTrue(shadowOf(transcode.get()).isForegroundStopped());
        try {
            // Connecting to the old port must fail, which shows the transcode server has closed
            // its socket.
            new Socket("127.0.0.1", port).close();
            fail("transcode server still listening");
        } catch (java.io.IOException expected) {
        }
    }

    static <T extends DialogFragment> MaterialDialog pairing(MainActivity main, Class<T> type) throws Exception {
        AtomicReference<Fragment> found = new AtomicReference<>();
        // Scans the fragment manager until a fragment of the given type has a dialog showing; if
        // several match, the last one wins.
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) found.set(f);
            return found.get() != null;
        });
        return (MaterialDialog) ((DialogFragment) found.get()).getDialog();
    }

    @Test
    public void pairsByPinOrOnTheTvScreen() throws Exception {
        MainActivity main = startApp();
        ConnectableDevice tv = new ConnectableDevice("tv-pin", "Sala", "Bravia");
        // The service asks for PIN pairing, and only the code "1234" is accepted.
        dlna(tv).setPairingType(DeviceService.PairingType.PIN_CODE, "1234");
        CastController controller = CastManager.getController();
        controller.connect(tv);
        MaterialDialog pin = pairing(main, PairingCodeDialog.class);
        pin.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(pin.isShowing()); // an empty code is not sent
        ((EditText) pin.getCustomView().findViewById(android.R.id.edit)).setText("0000");
        pin.getActionButton(DialogAction.POSITIVE).performClick();
        // A wrong code fails the connection with a toast and leaves CastManager disconnected.
        waitFor("wrong code refused", () -> "Could not connect to Sala".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CastManager.isCastConnected());

        // After a failed attempt, connect can be called again on the same device, and it opens a
        // fresh PIN dialog.
        controller.connect(tv);
        MaterialDialog again = pairing(main, PairingCodeDialog.class);
        ((EditText) again.getCustomView().findViewById(android.R.id.edit)).setText("1234");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("paired", CastManager::isCastConnected);
        assertEquals("Connected to Sala", ShadowToast.getTextOfLatestToast());

        ConnectableDevice screen = new ConnectableDevice("tv-fs", "Cocina", "webOS");
        // FIRST_SCREEN pairing asks the user to accept on the TV, so the app shows a confirmation
        // dialog instead of a code field.
        dlna(screen).setPairingType(DeviceService.PairingType.FIRST_SCREEN, "ok");
        controller.connect(screen);
        // The negative button cancels the pairing, which ends in the "Could not connect" toast.
        pairing(main, PairingConfirmDialog.class).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor("pairing cancelled", () -> "Could not connect to Cocina".equals(ShadowToast.getTextOfLatestToast()));
        controller.connect(screen);
        pairing(main, PairingConfirmDialog.class);
        screen.sendPairingKey("ok"); // the user accepts on the TV
        waitFor("paired on the TV", () -> controller.isConnectedTo(screen));
    }

    @Test
    public void pickerAndControlsFollowTheConnection() throws Exception {
        MainActivity main = startApp();
        MaterialDialog picker = picker(main);
        // While nothing is connected, the picker hides both its controls and its disconnect
        // buttons.
        assertEquals(View.GONE, picker.getActionButton(DialogAction.POSITIVE).getVisibility());
        assertEquals(View.GONE, picker.getActionButton(DialogAction.NEGATIVE).getVisibility());
        picker.cancel();
        assertTrue(Robolectric.buildActivity(ConnectActivity.class).setup().get().isFinishing()); // nothing to control

        ConnectableDevice tv = new ConnectableDevice("tv-1", "Sala", "Bravia");
        DeviceService service = dlna(tv);
        connect(tv);
        // A duration of 120000 ms is 120 s, shown as "2:00" in the controls.
        CastManager.playMedia(main, new MediaInfo.Builder(BackendStub.start() + "stream/n07.ts", "video/mp4").setDuration(120000).build());
        MaterialDialog connected = picker(main);
        // Once connected, the picker shows its positive button, which opens the controls.
        assertEquals(View.VISIBLE, connected.getActionButton(DialogAction.POSITIVE).getVisibility());
        connected.getActionButton(DialogAction.POSITIVE).performClick(); // controls
        ActivityController<ConnectActivity> screen = Robolectric.buildActivity(ConnectActivity.class,
                startedForResult(main, ConnectActivity.class).intent).setup();
        waitFor("picker closed", () -> !connected.isShowing());
        ConnectActivity controls = screen.get();
        SeekBar seek = controls.findViewById(R.id.seekBar);
        waitFor("duration", () -> "2:00".contentEquals(((TextView) controls.findViewById(R.id.duration)).getText()));
        controls.onStartTrackingTouch(seek); // the user drags the seek bar to 0:30
        // The seek bar's progress is in milliseconds: 30000 is 30 s, shown as "0:30".
        seek.setProgress(30000);
        controls.onStopTrackingTouch(seek);
        AtomicReference<Long> position = new AtomicReference<>();
        // The position is asked of the service itself, which confirms that the seek reached the
        // TV.
        service.getPosition(new MediaControl.PositionListener() {
            @Override public void onSuccess(Long p) { position.set(p); }
            @Override public void onError(ServiceCommandError error) { }
        });
        waitFor("TV seeks", () -> Long.valueOf(30000).equals(position.get()));
        waitFor("position shown", () -> "0:30".contentEquals(((TextView) controls.findViewById(R.id.position)).getText()));
        screen.pause().stop().destroy();

        MaterialDialog again = picker(main);
        // Disconnecting keeps the picker open but hides the disconnect button again.
        again.getActionButton(DialogAction.NEGATIVE).performClick(); // disconnect
        assertFalse(CastManager.isCastConnected());
        assertEquals(View.GONE, again.getActionButton(DialogAction.NEGATIVE).getVisibility());
        assertTrue(again.isShowing());
    }
}
