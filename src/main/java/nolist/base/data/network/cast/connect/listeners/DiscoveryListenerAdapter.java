package nolist.base.data.network.cast.connect.listeners;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;

/**
 * Empty implementation of every discovery callback, so a subclass overrides only the events it
 * needs.
 */
public class DiscoveryListenerAdapter implements DiscoveryManagerListener {
    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {}

    @Override
    public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {}

    /**
     * This is empty by default. A subclass that keeps a device list must override removal as well
     * as addition, or stale devices stay in the list.
     */
    @Override
    public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {}
}
