package com.zenvovel.ads.renderer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.util.IntentLauncher;

/**
 * Base ad renderer.
 * Used for rendering ads.
 */
public abstract class BaseAdRenderer<T extends View> {

    private AdView mAdView;

    private AdResponse mAdResponse;

    private Listener mListener;

    /**
     * Set by the first delivery. After that, every later view or error is ignored, so the listener
     * hears at most once per renderer.
     */
    private boolean mDelivered;

    BaseAdRenderer(AdView adView,
                   AdResponse adResponse,
                   Listener listener) {
        mAdResponse = adResponse;
        mAdView = adView;
        mListener = listener;
    }

    /**
     * The context always comes from the hosting AdView, not from the rendered view.
     */
    public Context getContext() {
        return mAdView.getContext();
    }

    public void render() {
        render(getContext(), mAdView, mAdResponse);
    }

    protected abstract void render(Context context,
                                   AdView adView,
                                   AdResponse adResponse);

    public void pause() {
        // Left blank
    }

    public void resume() {
        // Left blank
    }

    public void destroy() {
        // Left blank
    }

    /**
     * No click URL means no click listener at all, so clicks on the view are not reported.
     */
    void attachClickListener(View view) {
        final String clickUrl = mAdResponse.getClickUrl();

        if (TextUtils.isEmpty(clickUrl))
            return;

        // The URL is opened before the listener hears of the click.
        view.setOnClickListener(v -> {
            IntentLauncher.openUri(getContext(), Uri.parse(clickUrl));
            notifyClick(v);
        });
    }

    /**
     * The flag is set after the callback, so a callback that re-enters here would still be
     * delivered.
     */
    void deliverError(AdError error) {
        if (mDelivered)
            return;

        mListener.onError(mAdResponse, error);
        mDelivered = true;
    }

    void deliverView(T view) {
        if (mDelivered)
            return;

        mListener.onViewReady(view, mAdResponse);
        mDelivered = true;
    }

    AdResponse getAdResponse() {
        return mAdResponse;
    }

    void notifyClick(View view) {
        mListener.onClick(view);
    }

    public interface Listener {

        /**
         * Calls when a view is ready at render time.
         *
         * @param view     ad view
         * @param response ad response
         */
        void onViewReady(View view, AdResponse response);

        /**
         * Calls when an ad render failed.
         *
         * @param response ad response
         * @param error    ad error
         */
        void onError(AdResponse response, AdError error);

        /**
         * Calls when an ad was clicked.
         *
         * @param view ad view
         */
        void onClick(View view);

    }

}
