package nolist.base.data.network.cast.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.io.IOException;

import nolist.base.R;
import nolist.base.data.network.cast.Chromecast;
import nolist.base.data.network.cast.CastSessionListener;
import nolist.base.data.network.cast.connect.CastManager;
import nolist.base.data.network.cast.connect.listeners.DeviceListenerAdapter;
import nolist.base.data.network.httpd.IpAddressResolver;
import fi.iki.elonen.NanoHTTPD;

/**
 * Foreground service that runs a local HTTP server for the current cast device. It shuts itself
 * down when a Chromecast session ends or a DLNA device disconnects.
 */
public abstract class CastServiceBase extends Service {
    private NanoHTTPD httpServer;

    private IBinder serviceBinder;

    public String sourceUrl;

    public String format;

    public String headers;

    @SuppressWarnings("FieldCanBeLocal")
    private Handler handler;

    /**
     * Chromecast session listener.
     */
    private SessionManagerListener<Session> sessionListener = new CastSessionListener<Session>() {
        /**
         * Shutdown everything when Chromecast disconnects
         */
        @Override
        public void onSessionEnded(Session session, int error) {
            // Ending the Chromecast session stops the server, removes the notification and stops
            // the service.
            shutdown();
        }
    };

    /**
     * DLNA device listener.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final ConnectableDeviceListener deviceListener = new DeviceListenerAdapter() {
        /**
         * Shutdown everything when DLNA device disconnects
         */
        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            shutdown();
            // The listener removes itself so the disconnected device holds no reference back to
            // this service.
            device.removeListener(this);
        }
    };

    /**
     * This is used to track the caster that we are casting.
     */
    private CastDevice device;

    /**
     * IpAddress of the device that we are currently running.
     */
    private String host;

    public CastServiceBase(String name) {
        handler = new Handler();
    }

    /**
     * Bind the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance; onBind hands every client this same binder.
        serviceBinder = createBinder();
    }

    /**
     * Ensure that we STOP the service
     */
    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action is handled before the extras are read, so a STOP intent can shut the service
        // down even when it carries extras.
        if (intent != null) handleIntent(intent);
        // A sticky restart delivers a null intent.
        final Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            sourceUrl = bundle.getString("sourceUrl");
            headers = bundle.getString("headers");
            final String format = bundle.getString("format");
            // A missing format keeps the previous value, but sourceUrl and headers are overwritten
            // even when absent.
            if (format != null) this.format = format;
        }

        // Sticky, so the system may restart the service with a null intent; the null checks above
        // cover that case.
        return Service.START_STICKY;
    }

    /**
     * Start Foreground service.
     */
    private void startForegroundNotification() {
        startForeground(R.id.castHttpNotification, createNotification());
    }

    /**
     * Starts the HTTP server, stopping any previous one first.
     */
    private void startServer() throws IOException {
        // Stopping first means a second start never leaves an earlier server running.
        stopServer();
        httpServer = createServer(host);
        httpServer.start();
    }

    /**
     * Stop Foreground service.
     */
    private void stopForegroundNotification() {
        // true also removes the notification.
        stopForeground(true);
    }

    /**
     * Shuts down the HTTP server.
     */
    private void stopServer() {
        // The stopped instance is not cleared, so isServerRunning relies on isAlive to report
        // false afterwards.
        if (httpServer != null) httpServer.stop();
    }

    /**
     * Registers the session listener.
     * <p/>
     * This is used to detect if the current Chromecast session has ended.
     */
    private void registerSessionListener() {
        final SessionManager manager = Chromecast.getSessionManager(this);
        if (manager != null) manager.addSessionManagerListener(sessionListener);
    }

    /**
     * Register the device listener.
     * This is used to detect if the device has disconnected.
     */
    private void registerDeviceListener() {
        final ConnectableDevice device = CastManager.getController().getDevice();
        if (device != null) device.addListener(deviceListener);
    }

    /**
     * Unregisters both the session and the device listener.
     */
    private void unregisterListeners() {
        unregisterSessionListener();
        unregisterDeviceListener();
    }

    /**
     * Unregisters the Chromecast session listener.
     */
    private void unregisterSessionListener() {
        final SessionManager manager = Chromecast.getSessionManager(this);
        if (manager != null) manager.removeSessionManagerListener(sessionListener);
    }

    /**
     * Unregister the DLNA device listener.
     * This simply unregisters ourself from the DLNA devices listeners.
     */
    private void unregisterDeviceListener() {
        final ConnectableDevice device = CastManager.getController().getDevice();
        if (device != null) device.removeListener(deviceListener);
    }

    /**
     * Check if the HTTP server is running.
     */
    protected boolean isServerRunning() {
        // A server that exists but is not alive counts as stopped.
        return httpServer != null && httpServer.isAlive();
    }

    /**
     * Switches between different devices.
     * <p>
     * Removes the previously registered listeners and registers the
     * listener that fits the given device.
     */
    protected void switchDevice(CastDevice device) {
        // Both kinds of listener are removed first, so only the one for the new device type stays
        // registered.
        unregisterListeners();
        // A null device throws here when switch reads its ordinal.
        switch (device) {
            case CHROMECAST:
                registerSessionListener();
                break;
            case DLNA:
                registerDeviceListener();
                break;
        }
    }

    /**
     * Handles the action of a received intent: CLOSE closes the open
     * connections, STOP shuts the service down.
     *
     * @param intent the Intent Object
     * @param action the action of the intent
     */
    protected void handleIntent(Intent intent, String action) {
        // The action strings must match the ones the notification or callers send; any other
        // action does nothing.
        if (action.equals("nolist.base.data.network.cast.services.action.CLOSE")) stopStreaming();
        if (action.equals("nolist.base.data.network.cast.services.action.STOP")) shutdown();
    }

    protected void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if (action != null) handleIntent(intent, action);
    }

    /**
     * Closes the currently open connections.
     * <p/>
     * Called for an incoming CLOSE intent or through the binder.
     */
    void stopStreaming() {
        // Only open connections are closed; the server keeps listening and the service keeps
        // running.
        if (httpServer != null) {
            httpServer.closeAllConnections();
        }
    }

    /**
     * Starts serving for the given device, unless the HTTP server already runs.
     */
    void startCasting(CastDevice device) {
        try {
            // We are actively working with a different device now.
            if (this.device != device) switchDevice(device);
            // Track the current device.
            this.device = device;

            // We already have a running HTTP server, skip the startup.
            if (isServerRunning()) return;
            this.host = IpAddressResolver.getLocalIpAddress();
            startServer();
            startForegroundNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This shuts down the service.
     */
    void shutdown() {
        // Also reached from onDestroy, so every step here must tolerate running a second time.
        // The listeners go with the server, and a later start registers them again.
        unregisterListeners();
        device = null;
        stopServer();
        stopForegroundNotification();
        stopSelf();
    }

    protected abstract IBinder createBinder();

    protected abstract Notification createNotification();

    protected abstract NanoHTTPD createServer(String hostname);

    /**
     * Return the hostname that our HTTP server is pointed at.
     */
    public String getHost() {
        return host;
    }

    /**
     * Get the current port that we host our HTTP listener on, or 0 without a server.
     */
    public int getPort() {
        // getListeningPort gives the bound port, not the 0 passed to the constructor.
        return httpServer != null ? httpServer.getListeningPort() : 0;
    }
}
