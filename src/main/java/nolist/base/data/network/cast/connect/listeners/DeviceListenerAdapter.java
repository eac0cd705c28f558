/*
 * Lets a Connect SDK device listener be written as a subclass that overrides only the callbacks it
 * cares about, since all five have empty bodies here.
 */
package nolist.base.data.network.cast.connect.listeners;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.List;

/**
 * Empty implementation of every device callback, so a subclass overrides only the events it needs.
 */
public class DeviceListenerAdapter implements ConnectableDeviceListener {
    @Override
    public void onDeviceReady(ConnectableDevice device) {}

    @Override
    public void onDeviceDisconnected(ConnectableDevice device) {}

    /**
     * A pairing request gets no answer unless a subclass overrides this.
     */
    @Override
    public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {}

    @Override
    public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {}

    /**
     * Connection errors are dropped here and not logged.
     */
    @Override
    public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {}
}
