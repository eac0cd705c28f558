/*
 * Shared base for renderers that show ad HTML in an AdWebView. render(context, content) builds the
 * web view, loads the markup and starts a 10-second timeout. A finished page cancels the timeout
 * and delivers the view, while a load error tears the view down and delivers NO_FILL, as the
 * timeout does. Clicks from the web view client are forwarded, with a tracking request sent first
 * when the clicked URL matches the click URL's oadest parameter.
 */
package com.zenvovel.ads.renderer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.AdWebView;
import com.zenvovel.ads.AdWebViewClient;
import com.zenvovel.ads.cache.NetworkHelper;
import com.zenvovel.ads.util.UrlParams;

import java.util.concurrent.TimeUnit;

/**
 * Web view renderer.
 * Used to render HTML ads.
 */
abstract class WebViewRenderer extends BaseAdRenderer<AdWebView>
        implements AdWebViewClient.ClickListener {

    /**
     * 10 seconds in milliseconds (10000), as Handler.postDelayed expects.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    private AdWebView mWebView;

    private Handler mHandler = new Handler();

    private final Runnable mTimeoutRunnable = () -> deliverError(AdError.NO_FILL);

    WebViewRenderer(AdView adView,
                    AdResponse adResponse,
                    Listener listener) {
        super(adView, adResponse, listener);
    }


    @Override
    public void destroy() {
        // Removing the pending timeout keeps a NO_FILL from arriving after the renderer is
        // destroyed.
        mHandler.removeCallbacks(mTimeoutRunnable);

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void pause() {
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    public void resume() {
        if (mWebView != null)
            mWebView.onResume();
    }

    void render(Context context, String content) {
        final AdWebView webView = new AdWebView(context);
        webView.enableJavascriptCaching();
        webView.setWebViewClient(new RenderWebViewClient(webView));
        webView.loadHtml(content);

        mWebView = webView;

        // If the page has not finished within 10 s, the timeout delivers NO_FILL on the handler's
        // thread.
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT);
    }

    @Override
    public void onClicked(WebView view, String url) {
        final String clickUrl = getAdResponse().getClickUrl();

        if (clickUrl != null) {
            // The clicked URL is decoded before it is compared with the oadest value read from the
            // click URL. Tracking is sent only on an exact match, but the click is forwarded in
            // every case, including when there is no click URL.
            String outerUrl = Uri.decode(url);
            String outerOadest = UrlParams.getQueryParam(clickUrl, "oadest");

            if (TextUtils.equals(outerUrl, outerOadest)) {
                NetworkHelper.sendTracking(getContext(), clickUrl);
            }
        }

        notifyClick(view);
    }

    private class RenderWebViewClient extends AdWebViewClient {

        RenderWebViewClient(AdWebView webView) {
            super(webView, WebViewRenderer.this);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            mHandler.removeCallbacks(mTimeoutRunnable);
            // Delivery acts only once in the base class, so later onPageFinished calls, for
            // instance after navigation inside the page, do not deliver the view again.
            deliverView(adWebView);
        }

        @Override
        public void onReceivedError(WebView webView, int code,
                                    String description, String url) {
            super.onReceivedError(webView, code, description, url);
            // Destroying first cancels the timeout and releases the web view, so only this NO_FILL
            // is delivered.
            WebViewRenderer.this.destroy();
            deliverError(AdError.NO_FILL);
        }

    }

}
