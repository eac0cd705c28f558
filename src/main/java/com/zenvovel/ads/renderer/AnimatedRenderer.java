/*
 * Renders an image ad whose content URL is a GIF. It downloads the bytes through the shared Volley
 * queue, builds a GifImageView from them, and reports the outcome through the base renderer's
 * once-only deliverView or deliverError. The pending request and the view are kept in fields, so
 * destroy can cancel the download and pause, resume and destroy can stop or restart playback.
 */
package com.zenvovel.ads.renderer;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Request;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdType;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.cache.ByteArrayRequest;
import com.zenvovel.ads.cache.NetworkHelper;
import com.zenvovel.ads.gif.GifImageView;
import com.zenvovel.ads.util.AndroidUtils;

import java.io.ByteArrayInputStream;

public class AnimatedRenderer extends BaseAdRenderer<ImageView> {

    private GifImageView mView;
    private ByteArrayRequest mRequest;

    public AnimatedRenderer(AdView adView,
                            AdResponse adResponse,
                            Listener listener) {
        super(adView, adResponse, listener);
    }

    @Override
    public void destroy() {
        if (mRequest != null) {
            // Volley does not call the listener of a cancelled request, so no view is delivered
            // after destroy.
            mRequest.cancel();
            mRequest = null;
        }
        if (mView != null) {
            mView.stop();
            mView = null;
        }
    }

    @Override
    public void pause() {
        if (mView != null)
            mView.stop();
    }

    @Override
    public void resume() {
        if (mView != null)
            mView.play();
    }

    @Override
    protected void render(Context context, AdView adView, AdResponse adResponse) {
        String url = adResponse.getContent();

        ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, url, data -> {
            // ByteArrayRequest reports any network error as null, and that null is turned into
            // NO_FILL here.
            if (data == null) {
                deliverError(AdError.NO_FILL);
                return;
            }

            // The view also starts the pause and resume handling, because those methods act only
            // once mView is set.
            mView = new GifImageView(context, new ByteArrayInputStream(data));
            attachClickListener(mView);
            deliverView(mView);
        });

        // Kept so that destroy can cancel it before the bytes arrive.
        mRequest = request;
        NetworkHelper.getRequestQueue(context).add(request);
    }

    public static boolean canRender(AdResponse adResponse) {
        String url = adResponse.getContent();
        // Both the IMAGE type and a GIF URL are required; ImageRenderer.canRender also accepts
        // these responses, because it checks only the type.
        return adResponse.isType(AdType.IMAGE) && AndroidUtils.isGif(url);
    }

}
