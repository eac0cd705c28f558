// Stand-in for ConnectSDK's WebAppLauncher capability (not served): rejoining a running session.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.LaunchSession;
import com.connectsdk.service.sessions.WebAppSession;

public interface WebAppLauncher {
    void joinWebApp(LaunchSession launchSession, WebAppSession.LaunchListener listener);
}
