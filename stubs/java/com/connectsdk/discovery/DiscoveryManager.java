// Stand-in for ConnectSDK's DiscoveryManager (not served). It does not scan the network: devices are not built
// in, a test or a try announces the devices it made with addDevice. Devices that pass the capability filters
// are kept (a new listener hears of them too) and reported to the listeners on the main looper.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public enum PairingLevel { OFF, ON }

    private static DiscoveryManager instance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();
    private List<CapabilityFilter> filters = Collections.emptyList();
    private PairingLevel pairingLevel = PairingLevel.OFF;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager();
    }

    /**
     * Before init this returns null in this stub, unlike ConnectSDK, which throws an Error.
     */
    public static synchronized DiscoveryManager getInstance() {
        return instance;
    }

    public void setCapabilityFilters(CapabilityFilter... filters) {
        this.filters = Arrays.asList(filters);
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    /** Nothing to scan: see addDevice. */
    public void start() {
    }

    public void stop() {
    }

    public void addListener(final DiscoveryManagerListener listener) {
        listeners.add(listener);
        for (final ConnectableDevice device : devices.values()) Util.runOnUI(() -> listener.onDeviceAdded(this, device));
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** Announces a device; one with a known id is reported as updated. */
    public void addDevice(final ConnectableDevice device) {
        if (!passesFilters(device)) return;
        final boolean known = devices.put(device.getId(), device) != null;
        for (final DiscoveryManagerListener l : listeners) {
            Util.runOnUI(() -> {
                if (known) l.onDeviceUpdated(this, device);
                else l.onDeviceAdded(this, device);
            });
        }
    }

    private boolean passesFilters(ConnectableDevice device) {
        for (CapabilityFilter filter : filters) {
            if (filter.matches(device)) return true;
        }
        return filters.isEmpty();
    }
}
