// Stand-in for Play Services Cast's SessionManager (not served for support libraries). There is no receiver to
// pick from a route dialog here: a caller (a test) starts a session with startSession. Listeners hear of it on
// the main looper.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CastSession current;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public CastSession startSession() {
        final CastSession session = new CastSession();
        final String sessionId = UUID.randomUUID().toString();
        current = session;
        for (final SessionManagerListener<Session> l : listeners) {
            handler.post(() -> {
                l.onSessionStarting(session);
                l.onSessionStarted(session, sessionId);
            });
        }
        castContext.notifyCastState();
        return session;
    }

    /**
     * stopCasting is ignored here; in Cast, true also stops the receiver application.
     */
    public void endCurrentSession(boolean stopCasting) {
        final CastSession session = current;
        if (session == null) return;
        current = null;
        for (final SessionManagerListener<Session> l : listeners) {
            handler.post(() -> {
                l.onSessionEnding(session);
                l.onSessionEnded(session, 0);
            });
        }
        castContext.notifyCastState();
    }
}
