/*
 * Downloads a bitmap synchronously through the shared Volley request queue. The RequestFuture
 * serves as both the success listener and the error listener, and the caller blocks on it for up
 * to 10 seconds.
 */
package com.zenvovel.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenvovel.ads.cache.NetworkHelper;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) return null;

        RequestFuture<Bitmap> future = RequestFuture.newFuture();
        // A maximum width and height of 0 ask for no downscaling.
        ImageRequest request = new ImageRequest(url, future, 0, 0, null, future);
        NetworkHelper.getRequestQueue(context).add(request);
        // A timeout, an interruption or a request error each surface as an exception from get,
        // which callSafely turns into null.
        return SafeCaller.callSafely(() -> awaitBitmap(future));
    }

    private static Bitmap awaitBitmap(RequestFuture<Bitmap> future) throws Exception {
        return future.get(10, TimeUnit.SECONDS);
    }

}
