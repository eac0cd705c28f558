// Stand-in for Play Services Cast's MediaMetadata (not served for support libraries): title strings and images.
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub stores only strings and images. The Cast MediaMetadata also stores ints, doubles and
 * dates.
 */
public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    public static final String KEY_STUDIO = "com.google.android.gms.cast.metadata.STUDIO";

    private final int mediaType;
    private final Bundle strings = new Bundle();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() { return mediaType; }

    public void putString(String key, String value) { strings.putString(key, value); }
    public String getString(String key) { return strings.getString(key); }

    public void addImage(WebImage image) { images.add(image); }
    public List<WebImage> getImages() { return images; }
}
