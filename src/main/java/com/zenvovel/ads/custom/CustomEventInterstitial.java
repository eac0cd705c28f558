package com.zenvovel.ads.custom;

import android.content.Context;
import android.support.annotation.Keep;

import com.zenvovel.ads.AdError;

import java.util.Map;

@Keep
public abstract class CustomEventInterstitial {

    /**
     * Called when the ad must be loaded.
     *
     * @param context      context
     * @param listener     custom event interstitial listener
     * @param serverExtras server extras
     */
    public abstract void loadInterstitial(
            final Context context,
            final CustomEventInterstitialListener listener,
            final Map<String, String> serverExtras
    );

    /**
     * Called when the ad should be displayed.
     */
    public abstract void showInterstitial();

    /**
     * Called when the ad should be invalidated.
     */
    public abstract void onInvalidate();

    /**
     * Receives network callbacks.
     */
    @Keep
    public interface CustomEventInterstitialListener {

        /**
         * Called when the interstitial is loaded.
         */
        void onInterstitialLoaded();

        /**
         * Called when the interstitial failed to load.
         *
         * @param adError ad error
         */
        void onInterstitialFailed(AdError adError);

        /**
         * Called when the interstitial is shown.
         */
        void onInterstitialShown();

        /**
         * Called when the interstitial is clicked.
         */
        void onInterstitialClicked();

        /**
         * Called when the interstitial leaves app.
         */
        void onLeaveApplication();

        /**
         * Called when the interstitial is dismissed.
         */
        void onInterstitialDismissed();

    }

}
