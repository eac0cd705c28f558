// Stand-in for AdMob's InterstitialAd (not served for support libraries). There is no ad server here: every load
// ends in onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper after a request's time, so nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, 500);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
