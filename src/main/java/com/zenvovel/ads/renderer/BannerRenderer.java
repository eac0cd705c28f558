/*
 * Renders SDK banners by creating the custom event adapter class named in the ad response and
 * acting as its listener. The adapter receives size extras and the server extras. After loadBanner
 * returns, a timeout fails the load with NETWORK_TIMEOUT unless the adapter reports loaded or
 * failed first, and either of those callbacks cancels the timeout. The result goes out once
 * through the base class's deliverView or deliverError. Clicks are tracked and forwarded only
 * after a view has loaded.
 */
package com.zenvovel.ads.renderer;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.AdTracker;
import com.zenvovel.ads.AdType;
import com.zenvovel.ads.AdView;
import com.zenvovel.ads.ZenvovelLog;
import com.zenvovel.ads.custom.CustomEventBanner;
import com.zenvovel.ads.custom.CustomEventBannerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders banners via a custom event.
 */
public class BannerRenderer extends BaseAdRenderer<View>
        implements CustomEventBanner.CustomEventBannerListener {

    private View mAdView;

    private AdResponse mAdResponse;

    private CustomEventBanner mCustomEvent;

    /**
     * Handler() binds to the looper of the thread that constructs the renderer, and the timeout
     * runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Milliseconds, read from the AdView; zero or less means no timeout is posted.
     */
    private long mTimeout;

    /**
     * The timeout goes through onBannerFailed, so it is logged and delivered like an adapter
     * failure.
     */
    private final Runnable mTimeoutRunnable =
            () -> onBannerFailed(AdError.NETWORK_TIMEOUT);

    public BannerRenderer(AdView adView,
                          AdResponse adResponse,
                          Listener listener) {
        super(adView, adResponse, listener);

        mTimeout = adView.getNetworkTimeout();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The timeout is cancelled first, so it cannot call back into an invalidated adapter;
        // clearing the field makes a second destroy do nothing more.
        cancelTimeout();
        if (mCustomEvent != null) {
            mCustomEvent.onInvalidate();
            mCustomEvent = null;
        }
    }

    // region Renderer callbacks

    @Override
    protected void render(Context context, AdView adView, AdResponse adResponse) {
        // Setup vars
        mAdResponse = adResponse;
        String className = adResponse.getClassName();
        Map<String, Object> localExtras = getLocalExtras(adResponse);
        Map<String, String> serverExtras = adResponse.getServerExtras();

        try {
            ZenvovelLog.i("Attempting to invoke banner adapter: " + className);

            // The catch below also gets checked exceptions that the factory rethrows undeclared,
            // such as ClassNotFoundException for an unknown class name, and turns them into
            // INVALID_PARAMS.
            mCustomEvent = CustomEventBannerFactory.create(className);
            mCustomEvent.loadBanner(context, this, localExtras, serverExtras);

            // If the adapter calls back inside loadBanner, this timeout is still posted, but a
            // later firing is dropped by the base class's once-only delivery.
            startTimeout();
        } catch (Exception ex) {
            ZenvovelLog.i("Could not invoke banner adapter: " + className);
            deliverError(AdError.INVALID_PARAMS);
        }
    }

    // endregion

    // region Custom event callbacks

    @Override
    public void onBannerCollapsed() {
    }

    @Override
    public void onBannerExpanded() {
    }

    @Override
    public void onBannerLoaded(View view) {
        ZenvovelLog.i("Banner adapter loaded: " + mCustomEvent.getClass().getName());

        cancelTimeout();

        mAdView = view;
        deliverView(view);
    }

    @Override
    public void onBannerFailed(AdError adError) {
        ZenvovelLog.i("Banner adapter failed: " + mCustomEvent.getClass().getName() +
                " (" + adError.name() + ")");

        cancelTimeout();

        deliverError(adError);
    }

    @Override
    public void onBannerClicked() {
        // Clicks before a view has loaded are ignored, because tracking uses the loaded view's
        // context.
        if (mAdView == null)
            return;

        // The click is tracked and forwarded, but no click URL is opened here, unlike the base
        // class's click listener.
        AdTracker.trackClick(mAdView.getContext(), mAdResponse);
        notifyClick(mAdView);
    }

    @Override
    public void onLeaveApplication() {
    }

    // endregion

    private void cancelTimeout() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    private Map<String, Object> getLocalExtras(AdResponse adResponse) {
        Map<String, Object> localExtras = new HashMap<>();
        String[] size = adResponse.getSize();

        // Size is passed only when it has exactly two parts, as strings: {"320","50"} gives
        // AD_WIDTH "320" and AD_HEIGHT "50"; otherwise the map stays empty.
        if (size != null && size.length == 2) {
            localExtras.put("AD_WIDTH", size[0]);
            localExtras.put("AD_HEIGHT", size[1]);
        }

        return localExtras;
    }

    private void startTimeout() {
        if (mTimeout > 0)
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
    }

    public static boolean canRender(AdResponse adResponse) {
        // Chosen purely by the SDK_BANNER type.
        return adResponse.isType(AdType.SDK_BANNER);
    }

}
