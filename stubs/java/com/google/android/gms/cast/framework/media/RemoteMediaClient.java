// Stand-in for Play Services Cast's RemoteMediaClient (not served for support libraries): records what was loaded
// (getMediaInfo) and tells its listeners the status changed, on the main looper.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void load(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        for (final Listener l : listeners) new Handler(Looper.getMainLooper()).post(l::onStatusUpdated);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
