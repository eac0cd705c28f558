package nolist.base;

import android.net.ConnectivityManager;

import nolist.base.application.Instance;
import stubs.server.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application as tests and the start run it: the stand-in backend is started first (it
 * sets the api and ad server urls), the cast transcode server is kept on 127.0.0.1, and the
 * application info gets the native library folder a device has, which Fresco's SoLoader reads.
 */
public class TestInstance extends Instance {
    @Override
    public void onCreate() {
        try {
            BackendStub.start();
            System.setProperty("nolist.cast.host", "127.0.0.1"); // the transcode server's address
        } catch (Exception e) {
            // If the backend cannot start, the application aborts rather than letting tests run
            // against no server.
            throw new IllegalStateException(e);
        }
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        // No network as far as Android knows: MoPub's SDK then sends nothing to its own servers.
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This runs last, so the app's own start already sees the backend urls, the cast host and
        // the missing network.
        super.onCreate();
    }
}
