package nolist.base.data.network.cast.mime;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Guesses the MIME type of media content from the file extension of its URL.
 */
public class MimeTypes {
    /**
     * MPEG Dynamic Adaptive Streaming over HTTP (MPEG-DASH) media type.
     */
    private static final String APPLICATION_MPD = "application/dash+xml";

    /**
     * Microsoft Smooth Streaming (MSS) media type.
     */
    private static final String APPLICATION_SS = "application/vnd.ms-sstr+xml";

    /**
     * MP4 video media type.
     */
    private static final String VIDEO_MP4 = "video/mp4";

    /**
     * FLV video media type.
     */
    private static final String VIDEO_FLV = "video/flv";

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("flv", VIDEO_FLV);
        MIME_TYPES.put("ism", APPLICATION_SS);
        // m3u8 is mapped to the MP4 type here, not to an HLS type.
        MIME_TYPES.put("m3u8", VIDEO_MP4);
        MIME_TYPES.put("mp4", VIDEO_MP4);
        MIME_TYPES.put("mpd", APPLICATION_MPD);
    }

    private static String getExtension(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();
        int index = path.lastIndexOf('.');

        if (index > 0) {
            return path.substring(index + 1);
        }

        return null;
    }

    /**
     * Never fails. An unknown extension, a null extension, or any parse error falls back to
     * VIDEO_MP4. Lookup is case-sensitive, so "MP4" also falls back.
     */
    public static String getMimeType(String url) {
        try {
            String extension = getExtension(url);
            if (MIME_TYPES.containsKey(extension)) {
                return MIME_TYPES.get(extension);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            return VIDEO_MP4;
        }
    }
}
