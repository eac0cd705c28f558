// Stand-in for Play Services Cast's CastContext (not served for support libraries): the shared session manager
// and the cast state it implies (CONNECTED while a session is up).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CastContext {
    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager(this);
    private final Set<CastStateListener> stateListeners = new CopyOnWriteArraySet<>();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Only CONNECTED or NOT_CONNECTED here; Cast also reports NO_DEVICES_AVAILABLE and CONNECTING.
     */
    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null ? CastState.CONNECTED : CastState.NOT_CONNECTED;
    }

    public void addCastStateListener(CastStateListener listener) {
        stateListeners.add(listener);
    }

    void notifyCastState() {
        final int state = getCastState();
        for (final CastStateListener l : stateListeners) new Handler(Looper.getMainLooper()).post(() -> l.onCastStateChanged(state));
    }
}
