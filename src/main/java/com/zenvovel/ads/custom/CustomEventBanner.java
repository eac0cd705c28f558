package com.zenvovel.ads.custom;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.zenvovel.ads.AdError;

import java.util.Map;

/**
 * Custom event banner.
 * Allows for the implementation of a custom event
 * that requests banner ads.
 */
@Keep
public abstract class CustomEventBanner {

    /**
     * Requests an ad from the custom event banner.
     *
     * @param context      context
     * @param listener     custom event banner listener
     * @param localExtras  local extras
     * @param serverExtras server extras
     */
    public abstract void loadBanner(Context context,
                                    CustomEventBannerListener listener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras);

    /**
     * Called when the custom event banner
     * should be discarded.
     */
    public abstract void onInvalidate();

    /**
     * The listener interface for receiving
     * banner callbacks.
     */
    @Keep
    public interface CustomEventBannerListener {

        /**
         * Called when the banner was clicked.
         */
        void onBannerClicked();

        /**
         * Called when the banner expanded.
         */
        void onBannerExpanded();

        /**
         * Called when the banner collapsed.
         */
        void onBannerCollapsed();

        /**
         * Called when the banner failed to load.
         *
         * @param adError the ad error
         */
        void onBannerFailed(AdError adError);

        /**
         * Called when the banner leaves the application.
         */
        void onLeaveApplication();

        /**
         * Called when the banner was loaded.
         *
         * @param view the banner view
         */
        void onBannerLoaded(View view);

    }

}
