/*
 * Volley request that only hits a URL: caching is off, the response body is discarded, and nothing
 * is delivered to any listener.
 */
package com.zenvovel.ads.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Tracking request.
 * Used for click tracking.
 */
public class TrackingRequest extends Request<Void> {

    public TrackingRequest(int method,
                           String url) {
        super(method, url, null);
        setShouldCache(false);
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Succeeds with a null cache entry, so no response is ever stored.
        return Response.success(null, null);
    }

    @Override
    protected void deliverResponse(Void response) {
        // Left blank
    }

}
