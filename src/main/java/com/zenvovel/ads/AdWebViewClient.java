package com.zenvovel.ads;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvovel.ads.util.IntentLauncher;

/**
 * A followed link leaves the web view: it is opened outside and reported as a click.
 */
public class AdWebViewClient extends WebViewClient {

    protected final AdWebView adWebView;

    private final ClickListener clickListener;

    public AdWebViewClient(AdWebView adWebView, ClickListener clickListener) {
        this.adWebView = adWebView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        IntentLauncher.openUri(view.getContext(), Uri.parse(url));
        clickListener.onClicked(view, url);
        return true;
    }

    public interface ClickListener {

        void onClicked(WebView view, String url);

    }

}
