/*
 * Converts an rtmpdump-style source string into a plain url plus 'rtmp_*' player options. The
 * string is split on spaces, the first token becomes the url and recognised key=value tokens
 * become options. applyRtmpOptions applies those options with a 30-second timeout to an IOption
 * player and returns the bare url to open.
 */
package nolist.base.utils.player;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IOption;

public class RtmpUrlParser {
    private static String trimAfterSemicolon(String value) {
        // Cuts at the first semicolon; none, or one at index 0, leaves the value whole. Example:
        // 'abc;x' gives 'abc'.
        int semicolonIndex = value.indexOf(';');
        return semicolonIndex > 0 ? value.substring(0, semicolonIndex) : value;
    }

    public static class RtmpSource {
        public String url;
        public Map<String, String> options = new HashMap<>();
    }

    /**
     * Splits an rtmpdump-style source ("rtmp://... app=... playpath=... tcomm=...;")
     * into the stream url (first token) and the matching "rtmp_*" player options.
     */
    public static RtmpSource parseRtmpUrl(String source) {
        RtmpSource res = new RtmpSource();
        // Splits on single spaces, so values cannot contain spaces, and repeated spaces yield
        // empty tokens that carry no '=' and are skipped.
        String[] parts = source.split(" ");
        res.url = parts[0]; // rtmp url is first
        // The url token is scanned too; an '=' inside it yields a key that matches no case, so it
        // is ignored.
        for (String str : parts) {
            int eqSymbol = str.indexOf('=');
            // A non-empty key is required, and the value is everything after the first '=', so
            // 'conn=S:a=b' keeps 'S:a=b'. Keys are case-sensitive, and a repeated key overwrites
            // the earlier value.
            if (eqSymbol > 0) {
                String key = str.substring(0, eqSymbol);
                String value = str.substring(eqSymbol + 1);
                switch (key) {
                    case "pageUrl":
                        res.options.put("rtmp_pageurl", value);
                        break;
                    case "swfUrl":
                        res.options.put("rtmp_swfurl", value);
                        break;
                    case "tcUrl":
                        res.options.put("rtmp_tcurl", value);
                        break;
                    case "playpath":
                        res.options.put("rtmp_playpath", value);
                        break;
                    case "conn":
                        res.options.put("rtmp_conn", value);
                        break;
                    case "live":
                        res.options.put("rtmp_live", value);
                        break;
                    case "tcomm":
                        value = trimAfterSemicolon(value); // trim something after
                        res.options.put("rtmp_tcomm", value);
                        break;
                    case "token":
                        res.options.put("rtmp_token", value);
                        break;
                    case "app":
                        res.options.put("rtmp_app", value);
                        break;
                    default:
                        break;
                }
            }
        }
        return res;
    }

    public static RtmpSource parseRtmpUrl(Uri source) {
        return parseRtmpUrl(source.toString());
    }

    public static Uri applyRtmpOptions(IOption options, Uri originalUri) {
        RtmpSource source = RtmpUrlParser.parseRtmpUrl(originalUri);
        // option category 1 is the format category
        for (Map.Entry<String, String> item : source.options.entrySet()) {
            options.setOption(1, item.getKey(), item.getValue());
        }
        // 30 * 1000L is 30000, passed as a long value.
        options.setOption(1, "timeout", 30 * 1000L);
        return Uri.parse(source.url);
    }
}
