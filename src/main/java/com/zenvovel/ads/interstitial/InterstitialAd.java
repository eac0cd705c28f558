package com.zenvovel.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.cache.NetworkHelper;
import com.zenvovel.ads.cache.QueryParam;
import com.zenvovel.ads.cache.ResponseCallback;
import com.zenvovel.ads.device.DeviceInfo;
import com.zenvovel.ads.renderer.AnimatedRenderer;
import com.zenvovel.ads.renderer.BannerRenderer;
import com.zenvovel.ads.renderer.BaseAdRenderer;
import com.zenvovel.ads.renderer.HtmlRenderer;
import com.zenvovel.ads.renderer.IabRenderer;
import com.zenvovel.ads.renderer.ImageRenderer;
import com.zenvovel.ads.util.GsonProvider;
import com.zenvovel.ads.util.SafeCaller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen ad of one unit. loadAd() requests
 * GET {zenvovel.ad.url}ad?unit={adUnitId}&{DeviceInfo's public fields as name=value}
 * (the base url is the system property zenvovel.ad.url, e.g. http://127.0.0.1:PORT/). A 200 body is
 * an AdResponse (send "application/json; charset=utf-8"); HTTP 204, an empty body or no base url is
 * NO_FILL, a timeout NETWORK_TIMEOUT.
 */
public class InterstitialAd {

    private final Activity activity;

    private final String adUnitId;

    private Listener listener;

    /**
     * The loaded ad; showAd uses it up.
     */
    private AdResponse adResponse;

    private AdView adView;

    private Dialog dialog;

    private BaseAdRenderer<?> renderer;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return adResponse != null;
    }

    public void loadAd() {
        adResponse = null;
        final String baseUrl = System.getProperty("zenvovel.ad.url");

        if (TextUtils.isEmpty(baseUrl)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialFailed(this, AdError.NO_FILL));
            return;
        }

        ResponseCallback<String> callback = new ResponseCallback<String>() {

            @Override
            public void onResponse(String body) {
                AdResponse response = SafeCaller.callSafely(
                        () -> GsonProvider.getGson().fromJson(body, AdResponse.class));

                // An empty body (HTTP 204) or an unknown ad type is no ad
                if (response == null || response.getType() == null) {
                    listener.onInterstitialFailed(InterstitialAd.this, AdError.NO_FILL);
                    return;
                }

                adResponse = response;
                listener.onInterstitialLoaded(InterstitialAd.this);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onInterstitialFailed(InterstitialAd.this,
                        error instanceof TimeoutError ? AdError.NETWORK_TIMEOUT : AdError.NO_FILL);
            }

        };

        String url = baseUrl + "ad?" + QueryParam.toQueryString(getQueryParams());
        StringRequest request = new StringRequest(Request.Method.GET, url, callback, callback);
        request.setShouldCache(false);
        NetworkHelper.getRequestQueue(activity).add(request);
    }

    /**
     * The dialog is shown once the ad's view is ready; closing it reports the dismissal.
     */
    public void showAd() {
        if (!isAvailable())
            return;

        adView = new AdView(activity);
        renderer = createRenderer(adView, adResponse);
        adResponse = null;

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(d -> {
            renderer.destroy();
            listener.onInterstitialDismissed(this);
        });

        renderer.render();
    }

    private List<QueryParam> getQueryParams() {
        List<QueryParam> params = new ArrayList<>();
        params.add(new QueryParam("unit", adUnitId));

        DeviceInfo deviceInfo = DeviceInfo.create(activity);
        for (Field field : DeviceInfo.class.getFields())
            params.add(new QueryParam(field.getName(), SafeCaller.callSafely(() -> field.get(deviceInfo))));

        return params;
    }

    private BaseAdRenderer<?> createRenderer(AdView adView, AdResponse response) {
        if (BannerRenderer.canRender(response))
            return new BannerRenderer(adView, response, rendererListener);
        if (AnimatedRenderer.canRender(response))
            return new AnimatedRenderer(adView, response, rendererListener);
        if (ImageRenderer.canRender(response))
            return new ImageRenderer(adView, response, rendererListener);
        if (HtmlRenderer.canRender(response))
            return new HtmlRenderer(adView, response, rendererListener);
        return new IabRenderer(adView, response, rendererListener);
    }

    private final BaseAdRenderer.Listener rendererListener = new BaseAdRenderer.Listener() {

        @Override
        public void onViewReady(View view, AdResponse response) {
            adView.addView(view);
            dialog.show();
            listener.onInterstitialShown(InterstitialAd.this);
        }

        @Override
        public void onError(AdResponse response, AdError error) {
            renderer.destroy();
            listener.onInterstitialFailed(InterstitialAd.this, error);
        }

        @Override
        public void onClick(View view) {
            listener.onInterstitialClicked(InterstitialAd.this);
        }

    };

    public interface Listener {

        void onInterstitialLoaded(InterstitialAd interstitialAd);

        void onInterstitialFailed(InterstitialAd interstitialAd, AdError adError);

        void onInterstitialShown(InterstitialAd interstitialAd);

        void onInterstitialClicked(InterstitialAd interstitialAd);

        void onInterstitialDismissed(InterstitialAd interstitialAd);

    }

}
