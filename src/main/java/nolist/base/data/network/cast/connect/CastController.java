/*
 * Keeps the app's single link to a cast device through the ConnectSDK listener callbacks.
 * connect() detaches any previous device, attaches this controller as the new device's listener
 * and starts the connection. The device then reports back through onDeviceReady,
 * onPairingRequired, onConnectionFailed or onDeviceDisconnected. Only onDeviceReady sets the
 * connected flag and fetches the media capabilities, so isReady() and playMedia depend on it
 * having run for the current device. Successful launches are saved through CastSessionStore, and
 * the next ready device tries to rejoin the saved web-app session.
 */
package nolist.base.data.network.cast.connect;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.connectsdk.service.sessions.WebAppSession;

import java.util.List;

import nolist.base.R;
import nolist.base.data.network.ToastHelper;
import nolist.base.data.network.cast.connect.dialogs.PairingCodeDialog;
import nolist.base.data.network.cast.connect.dialogs.PairingConfirmDialog;

public class CastController implements ConnectableDeviceListener {

    /**
     * Shared by every instance and set from outside through setActivity; it may be null, so every
     * toast and pairing dialog below checks it first.
     */
    @SuppressLint("StaticFieldLeak")
    private static FragmentActivity activity;

    private ConnectableDevice device;
    /**
     * True only between onDeviceReady for the current device and the next releaseDevice.
     */
    private boolean connected;

    private MediaControl mediaControl;
    private MediaPlayer mediaPlayer;

    /**
     * Saves the launched web app's session so that joinWebApp can rejoin it after a later
     * connection; errors are ignored.
     */
    private final WebAppSession.LaunchListener webAppLaunchListener = new WebAppSession.LaunchListener() {
        @Override
        public void onSuccess(Object object) {
            saveSession((WebAppSession) object);
        }

        public void saveSession(WebAppSession webAppSession) {
            CastSessionStore.saveLaunchSession(webAppSession.launchSession);
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };

    /**
     * Saves the session of a media launch started by playMedia in the same stored slot the web-app
     * listener uses, so the most recent launch of either kind replaces the other.
     */
    private final MediaPlayer.LaunchListener mediaLaunchListener = new MediaPlayer.LaunchListener() {
        @Override
        public void onSuccess(Object object) {
            saveSession((MediaPlayer.MediaLaunchObject) object);
        }

        public void saveSession(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
            CastSessionStore.saveLaunchSession(mediaLaunchObject.launchSession);
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };

    public CastController() {
        resetState();
    }

    // region DeviceListener

    @Override
    public void onDeviceReady(ConnectableDevice device) {
        // Callbacks can come from any device this controller still listens to, and ids are
        // compared, so events from a device that is no longer current are dropped.
        if (!isSameDevice(device)) {
            return;
        }

        connected = true;

        mediaControl = device.getCapability(MediaControl.class);
        mediaPlayer = device.getCapability(MediaPlayer.class);

        // Runs only after the capabilities are set and connected is true.
        joinWebApp();

        if (activity != null) {
            ToastHelper.makeToast(activity, R.string.connected_to, device.getFriendlyName()).show();
        }
    }

    @Override
    public void onDeviceDisconnected(ConnectableDevice device) {
        // The listener is removed from whichever device reports, but state is cleared only when
        // that device is the current one.
        device.removeListener(this);

        if (isSameDevice(device)) {
            releaseDevice();
        }
    }

    @Override
    public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
        if (activity == null) {
            return;
        }

        // PIN_CODE and MIXED ask the user to type a code; FIRST_SCREEN only shows a confirm
        // dialog; NONE and any other type show nothing.
        switch (pairingType) {
            case PIN_CODE:
            case MIXED:
                PairingCodeDialog.show(activity);
                break;
            case FIRST_SCREEN:
                PairingConfirmDialog.show(activity);
                break;
            case NONE:
            default:
                break;
        }
    }

    @Override
    public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {

    }

    @Override
    public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
        // The device field is kept and connected stays false, so isReady() returns false until the
        // next connect or release.
        device.removeListener(this);
        if (activity != null) {
            ToastHelper.makeToast(activity, R.string.failed_to_connect, device.getFriendlyName()).show();
        }
    }

    // endregion

    private void resetState() {
        connected = false;
    }

    /**
     * Does nothing when no session is stored or the device has no web-app launcher.
     */
    private void joinWebApp() {
        LaunchSession launchSession = CastSessionStore.loadLaunchSession();
        if (launchSession == null) {
            return;
        }

        WebAppLauncher launcher = device.getCapability(WebAppLauncher.class);
        if (launcher == null) {
            return;
        }

        launcher.joinWebApp(launchSession, webAppLaunchListener);
    }

    /**
     * Releasing first detaches the previous device. The new device must be non-null because
     * addListener is called on it.
     */
    public synchronized void setDevice(ConnectableDevice device) {
        releaseDevice();
        this.device = device;
        this.device.addListener(this);
    }

    public static void setActivity(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    /**
     * Example: a second connect with the same ready device returns at once; with a different
     * device, the current one is disconnected before the new one is attached.
     */
    public void connect(ConnectableDevice device) {
        if (isConnectedTo(device)) {
            return;
        }

        disconnect();
        setDevice(device);

        // A device found through more than one service drops the service with this id before
        // connecting; a device with only that service keeps it.
        if (device.getServices().size() > 1) {
            device.removeServiceWithId("AirPlay");
        }

        // Returns before the connection completes; readiness arrives later through onDeviceReady.
        device.connect();
    }

    /**
     * Clears only local state and does not disconnect the device; disconnect() does both.
     */
    public synchronized void releaseDevice() {
        if (device != null) {
            device.removeListener(this);
        }
        device = null;

        mediaControl = null;
        mediaPlayer = null;

        resetState();
    }

    public void disconnect() {
        if (device == null) {
            return;
        }

        device.disconnect();
        releaseDevice();
    }

    public ConnectableDevice getDevice() {
        return device;
    }

    public MediaControl getMediaControl() {
        return mediaControl;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean hasCapability(String capability) {
        return device != null && device.hasCapability(capability);
    }

    public boolean isSameDevice(ConnectableDevice device) {
        // The argument must not be null. Matching is by id, so two objects that describe the same
        // device count as the same.
        return this.device != null && device.getId().equals(this.device.getId());
    }

    /**
     * Needs both a completed onDeviceReady and a matching id.
     */
    public boolean isConnectedTo(ConnectableDevice device) {
        return isReady() && isSameDevice(device);
    }

    public boolean isReady() {
        return device != null && connected;
    }

    /**
     * True means the request was sent, and the launch result arrives in mediaLaunchListener.
     * Before onDeviceReady, mediaPlayer is null, the call throws and false is returned.
     */
    public boolean playMedia(MediaInfo mediaInfo) {
        try {
            mediaPlayer.playMedia(mediaInfo, false, mediaLaunchListener);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
