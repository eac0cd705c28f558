// Stand-in for ijkplayer's native IjkTranscoder (not served): no transcoding, the source's bytes pass through.
// http(s) sources are opened with the "headers" option ("Name: value" lines); file:// sources are read as they are.
package tv.danmaku.ijk.media.player;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class IjkTranscoder implements IOption {
    private String headers;
    private InputStream input;

    @Override
    public void setOption(int category, String name, String value) {
        if ("headers".equals(name)) headers = value;
    }

    /** Codec and player tuning: nothing to tune when nothing is transcoded. */
    @Override
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String url, String format) throws IOException {
        input = openSource(url, headers).getInputStream();
    }

    /** Up to len bytes of the source into buffer; -1 at its end. */
    public int read(byte[] buffer, int len) throws IOException {
        return input.read(buffer, 0, len);
    }

    public void release() {
        try {
            if (input != null) input.close();
        } catch (IOException ignored) {
        }
    }

    public static URLConnection openSource(String url, String headers) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (headers != null) {
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return connection;
    }
}
