// Stand-in for ConnectSDK's DeviceService (not served): one service of a TV. It keeps the media it was asked
// to play and answers play state, position (a clock running while playing) and duration from it. Tests make
// services with the capability names they offer; answers are posted to the main looper.
package com.connectsdk.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.Util;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;
import com.connectsdk.service.sessions.WebAppSession;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceService implements MediaControl, MediaPlayer, WebAppLauncher {
    public enum PairingType { NONE, FIRST_SCREEN, PIN_CODE, MIXED }

    private final String serviceName;
    private final List<String> capabilities;
    private PairingType pairingType = PairingType.NONE;
    private String pairingKey;

    private MediaInfo media;
    private LaunchSession session;
    private PlayStateStatus state = PlayStateStatus.Idle;
    private long position, since;
    private final List<PlayStateListener> stateSubscribers = new CopyOnWriteArrayList<>();
    private final List<MediaInfoListener> infoSubscribers = new CopyOnWriteArrayList<>();

    public DeviceService(String serviceName, String... capabilities) {
        this.serviceName = serviceName;
        this.capabilities = Arrays.asList(capabilities);
    }

    public String getServiceName() {
        return serviceName;
    }

    /** "X.Any" matches any capability of X. */
    public boolean hasCapability(String capability) {
        for (String own : capabilities) {
            if (own.equals(capability) || capability.endsWith(".Any")
                    && own.startsWith(capability.substring(0, capability.length() - 3))) return true;
        }
        return false;
    }

    /** The TV asks for this key (FIRST_SCREEN: its own confirmation sends it) before the service can be used. */
    public void setPairingType(PairingType pairingType, String pairingKey) {
        this.pairingType = pairingType;
        this.pairingKey = pairingKey;
    }

    public PairingType getPairingType() {
        return pairingType;
    }

    /** True when the key is the one the TV asked for; the service is paired from then on. */
    public boolean sendPairingKey(String key) {
        if (!TextUtils.equals(key, pairingKey)) return false;
        pairingType = PairingType.NONE;
        return true;
    }

    @Override
    public synchronized void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        media = mediaInfo;
        session = new LaunchSession(UUID.randomUUID().toString());
        setState(PlayStateStatus.Playing);
        position = 0;
        reply(listener, new MediaLaunchObject(session));
        for (MediaInfoListener l : infoSubscribers) reply(l, mediaInfo);
    }

    @Override
    public synchronized void getMediaInfo(MediaInfoListener listener) {
        if (media == null) fail(listener, "nothing is playing");
        else reply(listener, media);
    }

    @Override
    public ServiceSubscription<MediaInfoListener> subscribeMediaInfo(MediaInfoListener listener) {
        infoSubscribers.add(listener);
        return () -> infoSubscribers.remove(listener);
    }

    @Override
    public synchronized void play(ResponseListener<Object> listener) {
        control(PlayStateStatus.Playing, position(), listener);
    }

    @Override
    public synchronized void pause(ResponseListener<Object> listener) {
        control(PlayStateStatus.Paused, position(), listener);
    }

    @Override
    public synchronized void seek(long position, ResponseListener<Object> listener) {
        control(state, position, listener);
    }

    @Override
    public synchronized void getPosition(PositionListener listener) {
        reply(listener, position());
    }

    @Override
    public synchronized void getDuration(DurationListener listener) {
        if (media == null) fail(listener, "nothing is playing");
        else reply(listener, media.getDuration());
    }

    @Override
    public synchronized void getPlayState(PlayStateListener listener) {
        reply(listener, state);
    }

    @Override
    public ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) {
        stateSubscribers.add(listener);
        return () -> stateSubscribers.remove(listener);
    }

    @Override
    public synchronized void joinWebApp(LaunchSession launchSession, WebAppSession.LaunchListener listener) {
        if (session != null && session.getSessionId().equals(launchSession.getSessionId())) {
            reply(listener, new WebAppSession(session));
        } else {
            fail(listener, "no such session on this device");
        }
    }

    private void control(PlayStateStatus newState, long newPosition, ResponseListener<Object> listener) {
        if (media == null) {
            fail(listener, "nothing is playing");
            return;
        }
        setState(newState);
        position = newPosition;
        reply(listener, null);
    }

    private void setState(PlayStateStatus newState) {
        position = position();
        since = SystemClock.uptimeMillis();
        state = newState;
        for (PlayStateListener l : stateSubscribers) reply(l, newState);
    }

    /**
     * The position is counted locally in this stub, where ConnectSDK asks the TV. While Playing it
     * is the stored position plus the uptime in milliseconds since the last state change: 5000
     * stored and 2000 ms later gives 7000. In any other state it is the stored value.
     */
    private long position() {
        return state == PlayStateStatus.Playing ? position + SystemClock.uptimeMillis() - since : position;
    }

    private static <T> void reply(final ResponseListener<T> listener, final T value) {
        if (listener != null) Util.runOnUI(() -> listener.onSuccess(value));
    }

    private static void fail(final ResponseListener<?> listener, final String message) {
        if (listener != null) Util.runOnUI(() -> listener.onError(new ServiceCommandError(message)));
    }
}
