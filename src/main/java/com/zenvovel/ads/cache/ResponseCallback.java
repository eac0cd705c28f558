/*
 * Lets one object serve as both the Volley success listener and the error listener for a request.
 */
package com.zenvovel.ads.cache;

import com.android.volley.Response;

public interface ResponseCallback<T> extends Response.ErrorListener, Response.Listener<T> {

}
