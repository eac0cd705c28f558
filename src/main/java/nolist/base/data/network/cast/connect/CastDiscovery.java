/*
 * Wraps a DiscoveryManager so that callers can add listeners and start or stop discovery without
 * checking for null; every operation is skipped when the manager is null. Start and stop each run
 * on a new thread, so the async methods return before discovery has changed state.
 */
package nolist.base.data.network.cast.connect;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;

public class CastDiscovery {

    private DiscoveryManager discoveryManager;

    public CastDiscovery(Context context) {
        // Uses the shared manager that CastManager creates and configures on first use.
        this(CastManager.getDiscoveryManager(context));
    }

    public CastDiscovery(DiscoveryManager discoveryManager) {
        this.discoveryManager = discoveryManager;
    }

    /**
     * Synchronized on this object only; another CastDiscovery over the same manager holds a
     * different lock.
     */
    private synchronized void startDiscovery() {
        if (discoveryManager != null) {
            discoveryManager.start();
        }
    }

    private synchronized void stopDiscovery() {
        if (discoveryManager != null) {
            discoveryManager.stop();
        }
    }

    public void addListener(DiscoveryManagerListener discoveryManagerListener) {
        if (discoveryManager != null) {
            discoveryManager.addListener(discoveryManagerListener);
        }
    }

    public void removeListener(DiscoveryManagerListener discoveryManagerListener) {
        if (discoveryManager != null) {
            discoveryManager.removeListener(discoveryManagerListener);
        }
    }

    /**
     * Each call starts its own thread and returns at once.
     */
    public synchronized void startDiscoveryAsync() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                startDiscovery();
            }
        };
        thread.start();
    }

    public synchronized void stopDiscoveryAsync() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                stopDiscovery();
            }
        };
        thread.start();
    }

}
