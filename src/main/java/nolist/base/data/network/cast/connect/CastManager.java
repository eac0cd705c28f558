/*
 * Static access point for casting: it holds the one CastController every caller shares and creates
 * the ConnectSDK DiscoveryManager lazily on first request. The manager is set up with a capability
 * filter and with pairing turned on, so connections may call back into the controller's pairing
 * handler. The other methods forward to the controller, or open the device picker and the control
 * screen.
 */
package nolist.base.data.network.cast.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;

import nolist.base.data.network.cast.connect.dialogs.DeviceChooserDialog;
import nolist.base.utils.player.ConnectActivity;

@SuppressLint("StaticFieldLeak")
public class CastManager {

    private static final CapabilityFilter CAPABILITY_FILTER = new CapabilityFilter(
            "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaControl.Any");

    private static DiscoveryManager discoveryManager;
    private static CastController controller = new CastController();

    private static DiscoveryManager initDiscoveryManager(Context context) {
        // The application context is passed so that the long-lived manager does not hold on to an
        // activity.
        DiscoveryManager.init(context.getApplicationContext());
        DiscoveryManager discoveryManager = DiscoveryManager.getInstance();
        discoveryManager.setCapabilityFilters(CAPABILITY_FILTER);
        discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON);

        return discoveryManager;
    }

    public static CastController getController() {
        return controller;
    }

    public static Intent getConnectIntent(Context context) {
        return new Intent(context, ConnectActivity.class);
    }

    /**
     * Later calls return the same manager and ignore their context.
     */
    public static DiscoveryManager getDiscoveryManager(Context context) {
        if (discoveryManager == null) {
            discoveryManager = initDiscoveryManager(context);
        }

        return discoveryManager;
    }

    public static boolean isCastConnected() {
        return controller.isReady();
    }

    public static boolean playMedia(Context context, MediaInfo mediaInfo) {
        // Forwards to the shared controller, so false comes back when no media player is ready.
        return controller.playMedia(mediaInfo);
    }

    public static void showDevicePicker(AppCompatActivity activity) {
        DeviceChooserDialog.show(activity);
    }

}
