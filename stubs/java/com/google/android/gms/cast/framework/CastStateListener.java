// Stand-in for Play Services Cast's CastStateListener (not served for support libraries).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
