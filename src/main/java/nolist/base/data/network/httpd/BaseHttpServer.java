/*
 * Base for the NanoHTTPD servers here: every request goes straight to the subclass's
 * createResponse, and subclasses can fall back to a fixed plain-text 500 reply.
 */
package nolist.base.data.network.httpd;

import fi.iki.elonen.NanoHTTPD;

public abstract class BaseHttpServer extends NanoHTTPD {

    public BaseHttpServer(String address, int port) {
        super(address, port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        return createResponse(session);
    }

    protected Response createErrorResponse() {
        return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Error 500");
    }

    protected abstract Response createResponse(IHTTPSession session);
}
