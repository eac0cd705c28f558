/*
 * Renders HTML ad content in a web view. The content goes through AndroidUtils.stripHtml and is
 * placed in the centered body of a minimal HTML5 page. The inherited WebViewRenderer then loads it
 * and handles the timeout, delivery and clicks.
 */
package com.zenvovel.ads.renderer;

import android.content.Context;

import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.util.AndroidUtils;

/**
 * HTML renderer.
 * Used for rendering HTML ads.
 */
public class HtmlRenderer extends WebViewRenderer {

    private static final String HTML =
            "<!DOCTYPE html>" +
                    "<html>" +
                    "<body style='text-align:center;'>%s</body>" +
                    "</html>";

    public HtmlRenderer(AdView adView,
                        AdResponse adResponse,
                        Listener listener) {
        super(adView, adResponse, listener);
    }

    @Override
    protected void render(Context context, AdView adView, AdResponse adResponse) {
        String body = AndroidUtils.stripHtml(adResponse.getContent());
        // Only the template is scanned for format specifiers, so a % inside the ad body is
        // inserted literally.
        render(context, String.format(HTML, body));
    }

    public static boolean canRender(AdResponse adResponse) {
        return adResponse.getType().isHtml();
    }

}
