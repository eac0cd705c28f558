/*
 * Fills in the base service's three factories: a binder wrapping this service, the casting
 * notification, and a TranscodeServer. The server is built from the source URL, format and headers
 * read from the start intent, with port 0 so the socket takes a free port.
 */
package nolist.base.data.network.cast.services;

import android.app.Notification;
import android.os.IBinder;

import nolist.base.data.network.cast.notification.CastNotifications;
import fi.iki.elonen.NanoHTTPD;
import nolist.base.data.network.httpd.TranscodeServer;

public class CastTranscodeService extends CastServiceBase {
    public CastTranscodeService() {
        super("CastTranscodeService");
    }

    @Override
    protected IBinder createBinder() {
        return new CastTranscodeBinder(this);
    }

    @Override
    protected Notification createNotification() {
        return CastNotifications.buildNotification(this);
    }

    @Override
    protected NanoHTTPD createServer(String hostname) {
        return new TranscodeServer(sourceUrl, format, headers, hostname, 0);
    }

    /**
     * Returns the URL of the transcoded stream, or null if the server is not running.
     */
    public String getStreamUrl(String format) {
        final String host = getHost();
        final int port = getPort();

        if (host == null || port == 0) return null;
        return "http://" + host + ":" + port + "/source" + "." + "ts";
    }
}
