// Stand-in for ConnectSDK's ConnectableDevice (not served): a TV made of DeviceServices. connect() asks for
// pairing where a service needs it (when the manager's pairing level allows it) and reports to the listeners
// on the main looper.
package com.connectsdk.device;

import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final String id, friendlyName, modelName;
    private final List<DeviceService> services = new CopyOnWriteArrayList<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private DeviceService pairing;

    public ConnectableDevice(String id, String friendlyName, String modelName) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
    }

    public String getId() { return id; }
    public String getFriendlyName() { return friendlyName; }
    public String getModelName() { return modelName; }

    public void addService(DeviceService service) {
        services.add(service);
    }

    public Collection<DeviceService> getServices() {
        return services;
    }

    public DeviceService getServiceByName(String name) {
        for (DeviceService service : services) {
            if (service.getServiceName().equals(name)) return service;
        }
        return null;
    }

    public void removeServiceWithId(String id) {
        services.remove(getServiceByName(id));
    }

    public boolean hasCapability(String capability) {
        for (DeviceService service : services) {
            if (service.hasCapability(capability)) return true;
        }
        return false;
    }

    /** The first service that implements the capability and offers any of its features. */
    public <T> T getCapability(Class<T> capability) {
        // The first matching service wins in this stub; ConnectSDK instead picks among the
        // matching services by their priority levels.
        for (DeviceService service : services) {
            if (capability.isInstance(service) && service.hasCapability(capability.getSimpleName() + ".Any")) {
                return capability.cast(service);
            }
        }
        return null;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * No service is contacted in this stub: connect() only asks for pairing or reports the device
     * ready, while ConnectSDK's connect() connects each of the device's services.
     */
    public void connect() {
        for (final DeviceService service : services) {
            final DeviceService.PairingType type = service.getPairingType();
            if (type == DeviceService.PairingType.NONE) continue;
            DiscoveryManager manager = DiscoveryManager.getInstance();
            if (manager == null || manager.getPairingLevel() != DiscoveryManager.PairingLevel.ON) {
                fail("pairing is off");
                return;
            }
            pairing = service;
            for (final ConnectableDeviceListener l : listeners) Util.runOnUI(() -> l.onPairingRequired(this, service, type));
            return;
        }
        for (final ConnectableDeviceListener l : listeners) Util.runOnUI(() -> l.onDeviceReady(this));
    }

    public void sendPairingKey(String pairingKey) {
        if (pairing == null) return;
        boolean paired = pairing.sendPairingKey(pairingKey);
        pairing = null;
        if (paired) connect();
        else fail("wrong pairing key");
    }

    public void cancelPairing() {
        if (pairing == null) return;
        pairing = null;
        fail("pairing cancelled");
    }

    public void disconnect() {
        for (final ConnectableDeviceListener l : listeners) Util.runOnUI(() -> l.onDeviceDisconnected(this));
    }

    private void fail(String message) {
        final ServiceCommandError error = new ServiceCommandError(message);
        for (final ConnectableDeviceListener l : listeners) Util.runOnUI(() -> l.onConnectionFailed(this, error));
    }
}
