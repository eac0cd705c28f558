package nolist.base.data.network.httpd.a;

import nolist.base.data.network.httpd.NanoHTTPD;

public abstract class BaseHttpServer extends NanoHTTPD {

    public BaseHttpServer(String address, int port) {
        super(address, port);
    }

    @Override
    public Response a(i session) {
        return createResponse(session);
    }

    protected Response createErrorResponse() {
        return new Response(Response.Status.INTERNAL_ERROR, "text/plain", "Error 500");
    }

    protected abstract Response createResponse(i session);
}
