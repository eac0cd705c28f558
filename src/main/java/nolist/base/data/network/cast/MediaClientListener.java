package nolist.base.data.network.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Empty implementation of the media client callbacks, so a subclass overrides only the events it
 * needs.
 */
public class MediaClientListener implements RemoteMediaClient.Listener {
    /**
     * This callback is empty. A subclass overrides it to react to status changes.
     */
    @Override
    public void onStatusUpdated() {}
}
