// Stand-in for Play Services Cast's Session (not served for support libraries): a session with a receiver.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
