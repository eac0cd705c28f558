package com.zenvovel.ads.custom;

import android.app.Activity;
import android.support.annotation.Keep;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.LifecycleListener;
import com.zenvovel.ads.LifecycleManager;
import com.zenvovel.ads.ZenvovelLog;
import com.zenvovel.ads.rewarded.ZenvovelReward;

import java.util.Map;

/**
 * Created by reflection through CustomEventRewardedAdFactory with the no-argument constructor.
 * Callers go through loadCustomEvent and invalidate, not the abstract hooks directly.
 */
@Keep
public abstract class CustomEventRewardedAd {

    /**
     * Called to prepare the rewarded ad.
     *
     * @param activity          the activity
     * @param customEventRewardedAdListener custom event rewarded ad listener
     * @param serverExtras      server data
     */
    protected abstract void loadRewardedAd(Activity activity, CustomEventRewardedAdListener customEventRewardedAdListener, Map<String, String> serverExtras);

    /**
     * Called when the ad should be shown.
     */
    public abstract void showRewardedAd();

    /**
     * Called when the ad needs to be invalidated.
     */
    protected abstract void onInvalidate();

    /**
     * Loads a custom rewarded ad.
     *
     * @param activity          the activity
     * @param customEventRewardedAdListener custom event rewarded ad listener
     * @param serverExtras      server data
     */
    public final void loadCustomEvent(Activity activity, CustomEventRewardedAdListener customEventRewardedAdListener, Map<String, String> serverExtras) {
        // Any exception from registering the listener or from loadRewardedAd is logged and
        // reported to the listener as a failed load.
        try {
            // The lifecycle listener is registered before loading, so it sees lifecycle events
            // raised while the ad loads.
            LifecycleManager.getInstance(activity).addLifecycleListener(getLifecycleListener());
            loadRewardedAd(activity, customEventRewardedAdListener, serverExtras);
        } catch (Exception e) {
            ZenvovelLog.e(e.getMessage());
            customEventRewardedAdListener.onRewardedAdFailed(AdError.INVALID_PARAMS);
        }
    }

    /**
     * Returns the implementation lifecycle listener.
     *
     * @return lifecycle listener
     */
    public LifecycleListener getLifecycleListener() {
        // Subclasses that override this must return the same instance each time, because
        // invalidate removes whatever a second call returns.
        return null;
    }

    /**
     * Used to invalidate the ad.
     *
     * @param activity the activity
     */
    public final void invalidate(Activity activity) {
        // The listener is removed first, so no lifecycle callbacks reach the ad after
        // onInvalidate.
        LifecycleManager.getInstance(activity).removeLifecycleListener(getLifecycleListener());
        onInvalidate();
    }

    /**
     * Rewarded ad interface.
     */
    @Keep
    public interface CustomEventRewardedAdListener {

        /**
         * Called when the rewarded ad is loaded.
         */
        void onRewardedAdLoaded();

        /**
         * Called when the rewarded ad failed to load.
         *
         * @param adError error
         */
        void onRewardedAdFailed(AdError adError);

        /**
         * Called when the rewarded ad started playback.
         */
        void onRewardedAdStarted();

        /**
         * Called when the rewarded ad was completed.
         *
         * @param zenvovelReward the reward
         */
        void onRewardedAdCompleted(ZenvovelReward zenvovelReward);

        /**
         * Called when the rewarded ad was closed.
         */
        void onRewardedAdClosed();

        /**
         * Called when the rewarded ad was clicked.
         */
        void onRewardedAdClicked();

        /**
         * Called when the rewarded ad encountered a playback error.
         */
        void onRewardedAdPlaybackError(AdError adError);

    }

}
