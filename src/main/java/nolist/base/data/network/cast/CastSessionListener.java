/*
 * Implements every Cast session callback as an empty method, so a subclass overrides only the
 * events it cares about and ignores the rest. The type parameter fixes which session type the
 * callbacks receive, so the listener must be registered for that matching session class.
 */
package nolist.base.data.network.cast;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class CastSessionListener<T extends Session> implements SessionManagerListener<T> {
    @Override
    public void onSessionEnded(T session, int error) {}

    @Override
    public void onSessionResumed(T session, boolean wasSuspended) {}

    @Override
    public void onSessionResumeFailed(T session, int error) {}

    @Override
    public void onSessionStarted(T session, String sessionId) {}

    @Override
    public void onSessionStartFailed(T session, int error) {}

    @Override
    public void onSessionStarting(T session) {}

    @Override
    public void onSessionEnding(T session) {}

    @Override
    public void onSessionResuming(T session, String sessionId) {}

    @Override
    public void onSessionSuspended(T session, int reason) {}
}
