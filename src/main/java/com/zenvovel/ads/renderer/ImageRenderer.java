/*
 * Renders a static image ad by loading its content URL through the shared ImageLoader into a new
 * ImageView. A response attaches the click listener and delivers the view, and any load error
 * delivers NO_FILL. Both go through the base class, which passes on only the first result.
 */
package com.zenvovel.ads.renderer;

import android.content.Context;
import android.widget.ImageView;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdType;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.cache.ImageViewListener;
import com.zenvovel.ads.cache.NetworkHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image renderer.
 * Used for rendering image ads.
 */
public class ImageRenderer extends BaseAdRenderer<ImageView> {

    public ImageRenderer(AdView adView,
                         AdResponse adResponse,
                         Listener listener) {
        super(adView, adResponse, listener);
    }

    @Override
    protected void render(Context context, AdView adView, AdResponse adResponse) {
        final ImageView imageView = new ImageView(context);

        String url = adResponse.getContent();

        NetworkHelper.getImageLoader(context).get(url,
                new ImageViewListener(imageView) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        deliverError(AdError.NO_FILL);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response,
                                           boolean isImmediate) {
                        // Volley can call onResponse more than once for one get, first immediately
                        // and then after loading. Only the first call reaches the listener because
                        // delivery happens once, while later calls still set the bitmap.
                        super.onResponse(response, isImmediate);
                        attachClickListener(imageView);
                        deliverView(imageView);
                    }

                });
    }

    public static boolean canRender(AdResponse adResponse) {
        // Matches every IMAGE response, including the GIF URLs that AnimatedRenderer also accepts.
        return adResponse.isType(AdType.IMAGE);
    }

}
