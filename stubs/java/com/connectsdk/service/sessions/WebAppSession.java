// Stand-in for ConnectSDK's WebAppSession (not served): a joined session on a device.
package com.connectsdk.service.sessions;

import com.connectsdk.service.capability.listeners.ResponseListener;

public class WebAppSession {
    /** Answers with a WebAppSession. */
    public interface LaunchListener extends ResponseListener<Object> {}

    public LaunchSession launchSession;

    public WebAppSession(LaunchSession launchSession) {
        this.launchSession = launchSession;
    }
}
