// Stand-in for ConnectSDK's MediaPlayer capability (not served): playing a MediaInfo on a device.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;

/**
 * This stub has no closeMedia or displayImage, which ConnectSDK's MediaPlayer declares.
 */
public interface MediaPlayer {
    /** Answers with a MediaLaunchObject. */
    interface LaunchListener extends ResponseListener<Object> {}

    interface MediaInfoListener extends ResponseListener<MediaInfo> {}

    class MediaLaunchObject {
        public LaunchSession launchSession;

        public MediaLaunchObject(LaunchSession launchSession) {
            this.launchSession = launchSession;
        }
    }

    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);

    void getMediaInfo(MediaInfoListener listener);

    ServiceSubscription<MediaInfoListener> subscribeMediaInfo(MediaInfoListener listener);
}
