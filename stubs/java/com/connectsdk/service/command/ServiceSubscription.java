// Stand-in for ConnectSDK's ServiceSubscription (not served): what subscribing to a device's updates returns.
package com.connectsdk.service.command;

public interface ServiceSubscription<T> {
    /** The listener gets no more updates. */
    void unsubscribe();
}
