/*
 * Volley image listener that puts a loaded bitmap into an ImageView it holds only weakly, so a
 * pending load does not keep a discarded view alive; load errors are ignored.
 */
package com.zenvovel.ads.cache;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

public class ImageViewListener implements ImageLoader.ImageListener {

    private WeakReference<ImageView> imageViewRef;

    public ImageViewListener(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response,
                           boolean isImmediate) {
        ImageView imageView = imageViewRef.get();

        // If the view has already been garbage-collected, the bitmap is simply dropped.
        if (imageView != null)
            imageView.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Left blank
    }

}
