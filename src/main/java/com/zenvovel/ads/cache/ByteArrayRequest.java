/*
 * Fetches a URL's response body as raw bytes through Volley and hands them to one listener. Errors
 * reach that same listener as null, so the listener must treat null as a failed load.
 */
package com.zenvovel.ads.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Byte array network request.
 * Used for GIF processing.
 */
public class ByteArrayRequest extends Request<byte[]> {

    private Response.Listener<byte[]> listener;

    public ByteArrayRequest(int method, String url,
                            Response.Listener<byte[]> listener) {
        // No Volley error listener is passed, because deliverError is overridden below and routes
        // errors to the success listener.
        super(method, url, null);
        this.listener = listener;
        setShouldCache(true);
    }

    @Override
    public void deliverError(VolleyError error) {
        deliverResponse(null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The whole body is passed on unchanged, and Volley derives the cache entry's lifetime
        // from the response headers, which matters because caching is switched on in the
        // constructor.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
