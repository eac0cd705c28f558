/*
 * Static helpers around the Cast framework: checking that Play Services is usable, getting the
 * shared CastContext (kept in a static field and given a logging state listener), and from it the
 * session manager, the current session's media client, the connection state, media loading and the
 * toolbar cast button. initialize returns null when Play Services is unusable, and the helpers
 * built on it turn that null into a null or false result. isPlayServicesAvailable also creates the
 * shared context, so a failure to create it counts as unavailable.
 */
package nolist.base.data.network.cast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.annimon.stream.function.Function;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import nolist.base.application.Instance;

public class Chromecast {

    public static String tag = "Chromecast.java";
    /**
     * Set by each successful initialize and null until the first one.
     */
    public static CastContext castContext;

    /**
     * Only logs; initialize adds it to the context on every call.
     */
    private static CastStateListener stateListener = state -> logStateChange(state);

    /**
     * States other than the four listed produce no log line.
     */
    private static void logStateChange(int state) {
        switch (state) {
            case CastState.NO_DEVICES_AVAILABLE:
                Log.d (tag, "onCastStateChanged: NO_DEVICES_AVAILABLE");
                break;

            case CastState.NOT_CONNECTED:
                Log.d (tag, "onCastStateChanged: NOT_CONNECTED");
                break;

            case CastState.CONNECTING:
                Log.d (tag, "onCastStateChanged: CONNECTING");
                break;

            case CastState.CONNECTED:
                Log.d (tag, "onCastStateChanged: CONNECTED");
        }
    }

    /**
     * Returns the process-wide shared context, or null when isPlayServicesAvailable is false.
     */
    public static CastContext initialize (Context context) {
        if (!isPlayServicesAvailable(context)) {
            Log.d(tag, "initialize: Play Services aren't available");
            return null;
        }

        castContext = CastContext.getSharedInstance(context);
        castContext.addCastStateListener(stateListener);

        return castContext;
    }

    /**
     * Null when Play Services is unusable or no Cast session is current; otherwise it follows
     * session manager, then current session, then its media client.
     */
    public static RemoteMediaClient getRemoteMediaClient(Context context) {
        SessionManager sessionManager = getSessionManager(context);
        if (sessionManager == null) {
            return null;
        }

        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) {
            return null;
        }

        return session.getRemoteMediaClient();
    }

    /**
     * Goes through initialize, so each call repeats the availability check and adds the state
     * listener again.
     */
    public static SessionManager getSessionManager(Context context) {
        CastContext castContext = initialize(context);
        if (castContext == null) {
            return null;
        }

        return castContext.getSessionManager();
    }

    /**
     * The availability check runs twice because initialize checks again; the returned context is
     * discarded, and only the shared instance is created.
     */
    public static void initializeIfAvailable(Context context) {
        if (!isPlayServicesAvailable(context)) {
            Log.d(tag, "initialize: Play Services aren't available");
            return;
        }

        Log.d(tag, "Initializing... Play Services available");
        initialize(context);
    }

    /**
     * Only SUCCESS can yield true, and only if creating the shared context then succeeds; any code
     * not listed falls to default and yields false.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        boolean result;

        switch (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context)) {

            case ConnectionResult.SUCCESS:
                Log.e(tag, "The connection was successful.");
                result = true;
                break;

            case ConnectionResult.SERVICE_MISSING:
                Log.e(tag, "Google Play services is missing on this device.");
                result = false;
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Log.e(tag, "The installed version of Google Play services is out of date.");
                result = false;
                break;

            case ConnectionResult.SERVICE_DISABLED:
                Log.e(tag, "The installed version of Google Play services has been disabled on this device.");
                result = false;
                break;

            case ConnectionResult.SIGN_IN_REQUIRED:
                Log.e(tag, "The client attempted to connect to the service but the user is not signed in.");
                result = false;
                break;

            case ConnectionResult.API_UNAVAILABLE:
                Log.e(tag, "One of the API components you attempted to connect to is not available.");
                result = false;
                break;

            case ConnectionResult.SERVICE_INVALID:
                Log.e(tag, "The version of the Google Play services installed on this device is not authentic.");
                result = false;
                break;

            case ConnectionResult.SIGN_IN_FAILED:
                Log.e(tag, "The client attempted to connect to the service but the user is not signed in.");
                result = false;
                break;

            case ConnectionResult.TIMEOUT:
                Log.e(tag, "The timeout was exceeded while waiting for the connection to complete.");
                result = false;
                break;

            case ConnectionResult.INTERNAL_ERROR:
                Log.e(tag, "An internal error occurred.");
                result = false;
                break;

            case ConnectionResult.INVALID_ACCOUNT:
                Log.e(tag, "The client attempted to connect to the service with an invalid account name specified.");
                result = false;
                break;

            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Log.e(tag, "Google Play service doesn't have one or more required permissions.");
                result = false;
                break;

            case ConnectionResult.DEVELOPER_ERROR:
                Log.e(tag, "The application is misconfigured.");
                result = false;
                break;

            case ConnectionResult.RESTRICTED_PROFILE:
                Log.e(tag, "The current user profile is restricted and cannot use authenticated features.");
                result = false;
                break;

            default:
                result = false;
                break;
            }

        if (result) {
            try {
                // Creating the shared context can throw even after a SUCCESS result; catching the
                // exception here turns it into false instead of a crash in the caller.
                CastContext.getSharedInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, e.getMessage());
                result = false;
            }
        }

        return result;
    }

    /**
     * Uses the application instance as context, so it works without an activity; CONNECTING counts
     * as not casting.
     */
    public static boolean isCasting() {
        CastContext context = initialize(Instance.getInstance());
        return context != null && context.getCastState() == CastState.CONNECTED;
    }

    public static void openExpandedController(Context context) {
        Intent intent = new Intent(context, ExpandedControllerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns false without loading when there is no remote client; true means only that the load
     * was requested, not that playback started.
     */
    public static boolean loadMedia(Context context, MediaInfo info, rx.functions.Action0 callback) {
        RemoteMediaClient client = Chromecast.getRemoteMediaClient(context);

        Log.d(tag, "load()");
        if (client == null) {
            Log.d(tag, "load() Client NULL");
            return false;
        }

        // Run the callback once, on the first status update
        client.addListener(new MediaClientListener() {
            @Override
            public void onStatusUpdated() {
                // Removing the listener before calling the callback means later status updates
                // never call it again, even if the callback throws.
                client.removeListener(this);

                if (callback != null) {
                    callback.call();
                }
            }
        });
        // The listener is added before load so the status update that load triggers is not missed.
        client.load(info);

        return true;
    }

    /**
     * Does nothing when Play Services is unusable; safe wraps the call so a throwable from
     * creating the button is swallowed and the result discarded.
     */
    public static void setUpMenuButton(Context context, Menu menu, int menuId) {
        if (!isPlayServicesAvailable(context)) {
            Log.e(tag, "Chromecast is not available. Media button ignored.");
            return;
        }

        Function.Util.safe(o -> setUpMediaRouteButton(context, menu, menuId, o)).apply(null);
    }

    /**
     * The o parameter only fits the function shape and is ignored.
     */
    private static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuId, Object o) throws Throwable {
        return CastButtonFactory.setUpMediaRouteButton(context, menu, menuId);
    }
}
