/*
 * Renders IAB ad content by wrapping the stripped markup in a small page whose body fills 98% of
 * the view. Loading, timeout, delivery and click handling come from WebViewRenderer.
 */
package com.zenvovel.ads.renderer;

import android.content.Context;

import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdType;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.util.AndroidUtils;

/**
 * IAB renderer.
 * Used for rendering IAB ads.
 */
public class IabRenderer extends WebViewRenderer {

    /**
     * Each %% in the template becomes a literal %, giving width:98% and height:98%, and the single
     * %s receives the ad body.
     */
    private static final String HTML =
            "<html>" +
                    "<body style='width:98%%; height:98%%; text-align:center;'>%s</body>" +
                    "</html>";

    public IabRenderer(AdView adView,
                       AdResponse adResponse,
                       Listener listener) {
        super(adView, adResponse, listener);
    }

    @Override
    protected void render(Context context, AdView adView, AdResponse adResponse) {
        String body = AndroidUtils.stripHtml(adResponse.getContent());
        render(context, String.format(HTML, body));
    }

    public static boolean canRender(AdResponse adResponse) {
        return adResponse.isType(AdType.IAB);
    }

}
