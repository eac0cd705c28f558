// Stand-in for ConnectSDK's DiscoveryManagerListener (not served): devices coming and going.
package com.connectsdk.discovery;

import com.connectsdk.device.ConnectableDevice;

public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);
}
