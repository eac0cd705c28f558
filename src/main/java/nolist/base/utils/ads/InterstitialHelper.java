/*
 * Shows full-screen ads through one of three networks, picked by the configured adSystem number,
 * and caches one ad object per unit id in a static map for each network. A public show call first
 * checks that ads are enabled, then either shows the cached ad if it is ready or starts loading
 * one, so a show with nothing ready only prepares the ad for a later call. The listeners set while
 * loading request a new ad after a close or failure, keeping the cache filled. The splash path
 * instead shows its ad as soon as it loads and hands control back to the splash activity when it
 * ends.
 */
package nolist.base.utils.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.interstitial.InterstitialAd;

import java.util.HashMap;

import nolist.base.R;
import nolist.base.activities.ActivitySplash;
import nolist.base.activities.BaseActivity;
import nolist.base.api.models.Config;
import nolist.base.content.ConfigStore;

public class InterstitialHelper {

    /**
     * The static maps last for the whole process and hold one ad object per unit id; storing under
     * an existing id replaces the earlier object.
     */
    private static HashMap<String, InterstitialAd> zenvovelAds = new HashMap<>();
    private static HashMap<String, com.google.android.gms.ads.InterstitialAd> admobAds = new HashMap<>();
    private static HashMap<String, MoPubInterstitial> mopubAds = new HashMap<>();

    private static Config getConfig() {
        return ConfigStore.loadConfig();
    }

    /**
     * MOPUB below
     **/

    private static MoPubInterstitial getMopubAd(String adUnitId) {
        if (mopubAds == null) {
            return null;
        }

        return mopubAds.get(adUnitId);
    }

    /**
     * Returns false only when the map is null; otherwise the ad replaces any earlier one for the
     * id.
     */
    private static boolean putMopubAd(String adUnitId, MoPubInterstitial interstitial) {
        if (mopubAds == null) {
            return false;
        }

        mopubAds.put(adUnitId, interstitial);
        return true;
    }

    /**
     * ZENVOVEL below
     **/

    public static InterstitialAd getZenvovelAd(String adUnitId) {
        Log.d("Ads.java", "setZenvovelAdObject (" + adUnitId + ")");

        if (zenvovelAds == null) {
            return null;
        }

        return zenvovelAds.get(adUnitId);
    }

    /**
     * Replaces any Zenvovel ad stored for the same id. A null map makes this a no-op.
     */
    public static void putZenvovelAd(String adUnitId, InterstitialAd interstitial) {
        Log.d("Ads.java", "setZenvovelAdObject (" + adUnitId + ")");

        if (zenvovelAds != null)
            zenvovelAds.put(adUnitId, interstitial);
    }

    /**
     * ADMOB below
     **/

    private static com.google.android.gms.ads.InterstitialAd getAdmobAd(String adUnitId) {
        if (admobAds == null) {
            return null;
        }

        return admobAds.get(adUnitId);
    }

    private static boolean putAdmobAd(String adUnitId, com.google.android.gms.ads.InterstitialAd interstitial) {
        if (admobAds == null) {
            return false;
        }

        admobAds.put(adUnitId, interstitial);
        return true;
    }

    /**
     * Checking isLoaded
     **/

    private static boolean isAdmobLoaded(String adUnitId) {
        // Readiness is asked of the stored object, so an id with no entry counts as not loaded.
        return getAdmobAd(adUnitId) != null && getAdmobAd(adUnitId).isLoaded();
    }

    private static boolean isZenvovelLoaded(String adUnitId) {
        // Zenvovel readiness is isAvailable, which the show path uses to choose between showing
        // and preloading.
        return getZenvovelAd(adUnitId) != null && getZenvovelAd(adUnitId).isAvailable();
    }

    private static boolean isMopubReady(String adUnitId) {
        return getMopubAd(adUnitId) != null && getMopubAd(adUnitId).isReady();
    }

    /**
     * Show private
     **/

    private static void showAdmobInterstitial(BaseActivity activity) {
        // The unit id comes from the interstitial string resource through AdsHelper.getAdUnitId,
        // which returns a placeholder string instead of null when the config or key is missing, so
        // the cache is keyed by that placeholder in that case.
        final String adUnitId = AdsHelper.getAdUnitId(R.string.interstitial);
        if (isAdmobLoaded(adUnitId)) {
            Log.d("Ads.java", "isAdmobAdLoaded: true, showing preloaded ad...");
            getAdmobAd(adUnitId).show();
        } else {
            // Nothing is shown on this call; the ad loads in the background and a later show call
            // displays it.
            loadAdmobInterstitial(activity, adUnitId);
        }
    }

    /**
     * Same as the overload above but with the caller's unit id, so separate placements keep
     * separate cached ads.
     */
    private static void showAdmobInterstitial(BaseActivity activity, final String adUnitId) {
        if (isAdmobLoaded(adUnitId)) {
            Log.d("Ads.java", "isAdmobAdLoaded (" + adUnitId + "): true, showing preloaded ad...");
            getAdmobAd(adUnitId).show();
        } else {
            loadAdmobInterstitial(activity, adUnitId);
        }
    }

    /**
     * A MoPub ad that is not ready is rebuilt and reloaded by loadMopubInterstitial, which
     * replaces the stored object even while an earlier load is still running.
     */
    private static void showMopubInterstitial(BaseActivity activity) {
        final String adUnitId = AdsHelper.getAdUnitId(R.string.interstitial);
        if (isMopubReady(adUnitId)) {
            getMopubAd(adUnitId).show();
        } else {
            loadMopubInterstitial(activity, adUnitId);
        }
    }

    private static void showMopubInterstitial(BaseActivity activity, final String adUnitId) {
        if (isMopubReady(adUnitId)) {
            getMopubAd(adUnitId).show();
        } else {
            loadMopubInterstitial(activity, adUnitId);
        }
    }

    /**
     * Show public
     **/

    public static void showInterstitial(BaseActivity activity) {

        // With a null activity isAdsEnabled returns false, so nothing happens; otherwise the
        // stored ad status flag decides, defaulting to enabled.
        if (!AdsHelper.isAdsEnabled(activity)) {
            return;
        }

        // load config
        switch (getConfig().adSystem) {
            // Same adSystem numbering as AdsHelper.getAdUnitId: 0 is AdMob, 1 is Zenvovel, and
            // anything else is MoPub.
            case 0:
                showAdmobInterstitial(activity);
                break;

            case 1:
                showZenvovelInterstitial(activity);
                break;

            default:
                showMopubInterstitial(activity);
                break;
        }
    }

    public static void showInterstitial(BaseActivity activity, final String adUnitId) {
        if (!AdsHelper.isAdsEnabled(activity)) {
            return;
        }
        Log.e("Ads.java", "showInterstitial: trying to show. ads are enabled: " + AdsHelper.isAdsEnabled(activity));

        // load config
        switch (getConfig().adSystem) {
            // Dispatch uses the same numbering as the overload above, and the given unit id is
            // passed unchanged to each network.
            case 0:
                showAdmobInterstitial(activity, adUnitId);
                break;

            case 1:
                showZenvovelInterstitial(activity, adUnitId);
                break;

            default:
                showMopubInterstitial(activity, adUnitId);
                break;
        }
    }

    /**
     * SHOW ZENVOVEL
     **/

    private static void showZenvovelAd(BaseActivity activity, final String adUnitId) {
        // Example: a first call for an id finds nothing available and starts a preload, and a
        // second call after onInterstitialLoaded shows it. Each call made before the load finishes
        // creates and loads a new ad, replacing the previous one.
        if (isZenvovelLoaded(adUnitId)) {
            Log.d("Ads.java", "isZenvovelAdLoaded (" + adUnitId + "): true, showing preloaded ad...");
            getZenvovelAd(adUnitId).showAd();
        } else {
            preloadZenvovelInterstitial(activity, adUnitId);
        }
    }

    /**
     * Public Zenvovel entry that repeats the ads-enabled check, so it can be called directly
     * without going through showInterstitial.
     */
    public static void showZenvovelInterstitial(BaseActivity activity, final String adUnitId) {
        if (!AdsHelper.isAdsEnabled(activity)) {
            return;
        }
        showZenvovelAd(activity, adUnitId);
    }

    public static void showZenvovelInterstitial(BaseActivity activity) {
        if (!AdsHelper.isAdsEnabled(activity)) {
            return;
        }
        // The unit id is resolved from the interstitial resource at call time.
        showZenvovelAd(activity, AdsHelper.getAdUnitId(R.string.interstitial));
    }

    /**
     * SPLASH AD
     **/

    public static void showSplashAd(final ActivitySplash splashActivity) {
        // Splash flow: the ad is shown as soon as it loads. Each callback that ends the ad, on
        // close, dismiss or failure, sets splashAdFinished and then calls proceedIfReady. The splash
        // ad shares the interstitial maps, keyed by the splash unit id.
        final String adUnitId = AdsHelper.getAdUnitId(R.string.splash);

        // Unlike showInterstitial, this path does not check whether ads are enabled; the splash ad
        // is requested in every case.
        Config config = ConfigStore.loadConfig();
        switch (config.adSystem) {
            case 0:
                // A new AdMob ad always replaces any stored for the splash id, so each splash run
                // starts from a fresh object.
                putAdmobAd(adUnitId, new com.google.android.gms.ads.InterstitialAd(splashActivity));
                getAdmobAd(adUnitId).setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Shown the moment it loads, with no separate preload step as in the
                        // interstitial path.
                        getAdmobAd(adUnitId).show();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onAdClosed");
                        // Only close and load failure end the AdMob splash; the flag is set before
                        // proceedIfReady so the activity sees the ad as finished when it checks.
                        splashActivity.splashAdFinished = true;
                        splashActivity.proceedIfReady();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): error: " + errorCode);
                        splashActivity.splashAdFinished = true;
                        splashActivity.proceedIfReady();
                    }
                });

                // The unit id and listener are set before loadAd so this load uses the splash id
                // and its callbacks reach the listener.
                getAdmobAd(adUnitId).setAdUnitId(adUnitId);
                AdRequest adRequest = new AdRequest.Builder().build();
                getAdmobAd(adUnitId).loadAd(adRequest);


                // ADMOB FINISHED

                break;
            // Zenvovel takes the unit id in its constructor rather than through a setter.
            case 1:
                // ZENVOVEL SHOW
                putZenvovelAd(adUnitId, new InterstitialAd(splashActivity, adUnitId));

                // setting listener
                getZenvovelAd(adUnitId).setListener(new com.zenvovel.ads.interstitial.InterstitialAd.Listener() {
                    @Override
                    public void onInterstitialClicked(InterstitialAd interstitialAd) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialClicked");
                    }

                    @Override
                    public void onInterstitialDismissed(InterstitialAd interstitialAd) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialDismissed");
                        // Dismissal and failure end the Zenvovel splash; click and shown events
                        // only log.
                        splashActivity.splashAdFinished = true;
                        splashActivity.proceedIfReady();
                    }

                    @Override
                    public void onInterstitialFailed(InterstitialAd interstitialAd, AdError adError) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): error: " + adError);
                        splashActivity.splashAdFinished = true;
                        splashActivity.proceedIfReady();
                    }

                    @Override
                    public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialLoaded");

                        // As in the AdMob branch, the Zenvovel splash ad is shown from its load
                        // callback.
                        getZenvovelAd(adUnitId).showAd();
                    }

                    @Override
                    public void onInterstitialShown(InterstitialAd interstitialAd) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialShown");
                    }
                });

                // Requesting the ad
                getZenvovelAd(adUnitId).loadAd();
                break;
            default:
                Log.e("Ads.java", "default = " + adUnitId);
                // Any adSystem other than 0 or 1 lands here, including unexpected values, and uses
                // MoPub.
                putMopubAd(adUnitId, new MoPubInterstitial(splashActivity, adUnitId));
                getMopubAd(adUnitId).setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialLoaded");
                        getMopubAd(adUnitId).show();

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): error: " + errorCode);
                        // The MoPub splash ends on failure or dismissal; shown and clicked only
                        // log.
                        splashActivity.splashAdFinished = true;
                        splashActivity.proceedIfReady();
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialShown");

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialClicked");

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        Log.d("Ads.java", "splashAd (" + adUnitId + "): onInterstitialDismissed");
                        splashActivity.splashAdFinished = true;
                        splashActivity.proceedIfReady();
                    }
                });
                getMopubAd(adUnitId).load();
                break;
        }
    }

    /**
     * LOAD AD (ADMOB)
     **/

    private static void loadAdmobInterstitial(BaseActivity activity, final String adUnitId) {
        // Returns early when a loaded ad is already cached, so a ready ad is not discarded;
        // otherwise a new ad object replaces any stored one, including one still loading.
        if (isAdmobLoaded(adUnitId)) {
            return;
        }

        putAdmobAd(adUnitId, new com.google.android.gms.ads.InterstitialAd(activity));
        getAdmobAd(adUnitId).setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Nothing beyond the default happens on load; the ad waits in the map until
                // showAdmobInterstitial finds it ready.
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // After a close the same object loads a new ad so the next show finds one ready;
                // the null branch recreates the ad with this listener when the map has no entry
                // for the id.
                AdRequest preloadRequest = new AdRequest.Builder().build();
                if (getAdmobAd(adUnitId) == null) {
                    putAdmobAd(adUnitId, new com.google.android.gms.ads.InterstitialAd(activity));
                    getAdmobAd(adUnitId).setAdListener(this);
                }
                getAdmobAd(adUnitId).loadAd(preloadRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // A failed load starts another request immediately on the same object.
                AdRequest preloadRequest = new AdRequest.Builder().build();
                if (getAdmobAd(adUnitId) == null) {
                    putAdmobAd(adUnitId, new com.google.android.gms.ads.InterstitialAd(activity));
                    getAdmobAd(adUnitId).setAdListener(this);
                }
                getAdmobAd(adUnitId).loadAd(preloadRequest);
            }
        });

        // The listener is attached before the unit id and the first loadAd, so no callback of this
        // load is missed.
        getAdmobAd(adUnitId).setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        getAdmobAd(adUnitId).loadAd(adRequest);
    }

    /**
     * LOAD AD (MOPUB)
     **/

    private static void loadMopubInterstitial(BaseActivity activity, final String adUnitId) {
        // Unlike the AdMob loader, no readiness check happens here; the call always builds a new
        // MoPubInterstitial for the id and loads it.
        putMopubAd(adUnitId, new MoPubInterstitial(activity, adUnitId));
        getMopubAd(adUnitId).setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // Failure and dismissal both reload the stored ad; if the map has no entry, a new
                // one is built with this listener first.
                if (getMopubAd(adUnitId) == null) {
                    putMopubAd(adUnitId, new MoPubInterstitial(activity, adUnitId));
                    getMopubAd(adUnitId).setInterstitialAdListener(this);
                }
                getMopubAd(adUnitId).load();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                if (getMopubAd(adUnitId) == null) {
                    putMopubAd(adUnitId, new MoPubInterstitial(activity, adUnitId));
                    getMopubAd(adUnitId).setInterstitialAdListener(this);
                }
                getMopubAd(adUnitId).load();
            }
        });
        // Loading starts after the listener is set so its callbacks cover this first load.
        getMopubAd(adUnitId).load();
    }

    /**
     * PRELOADING AD (ZENVOVEL, DOESN'T SHOW)
     **/

    private static void preloadZenvovelInterstitial(BaseActivity activity, final String adUnitId) {
        // Creates a new Zenvovel ad, replacing any stored one, and loads it without showing. The
        // next show for this id displays it once it is available.
        Log.d("Ads.java", "preloadZenvovelInterstitialAd (" + adUnitId + "): preloading ad...");

        putZenvovelAd(adUnitId, new InterstitialAd(activity, adUnitId));

        // setting listener
        getZenvovelAd(adUnitId).setListener(new InterstitialAd.Listener() {
            @Override
            public void onInterstitialClicked(InterstitialAd interstitialAd) {
                Log.d("Ads.java", "preloadZenvovelInterstitialAd (" + adUnitId + "): onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(InterstitialAd interstitialAd) {
                // Dismissal and failure both request a new ad on the stored object, recreating it
                // with this listener when the map has no entry, so a ready ad is kept for the next
                // show.
                if (getZenvovelAd(adUnitId) == null) {
                    putZenvovelAd(adUnitId, new InterstitialAd(activity, adUnitId));
                    getZenvovelAd(adUnitId).setListener(this);
                }
                getZenvovelAd(adUnitId).loadAd();
                Log.d("Ads.java", "preloadZenvovelInterstitialAd (" + adUnitId + "): onInterstitialDismissed");
            }

            @Override
            public void onInterstitialFailed(InterstitialAd interstitialAd, AdError adError) {
                if (getZenvovelAd(adUnitId) == null) {
                    putZenvovelAd(adUnitId, new InterstitialAd(activity, adUnitId));
                    getZenvovelAd(adUnitId).setListener(this);
                }
                getZenvovelAd(adUnitId).loadAd();
                Log.d("Ads.java", "preloadZenvovelInterstitialAd (" + adUnitId + "): error: " + adError);
            }

            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                Log.d("Ads.java", "preloadZenvovelInterstitialAd (" + adUnitId + "): onInterstitialLoaded");
                // just preloading the ad, not showing it
            }

            @Override
            public void onInterstitialShown(InterstitialAd interstitialAd) {
                Log.d("Ads.java", "showZenvovelInterstitialAd (" + adUnitId + "): onInterstitialShown");
            }
        });

        // requesting the ad
        getZenvovelAd(adUnitId).loadAd();
        Log.d("Ads.java", "preloadZenvovelInterstitialAd (" + adUnitId + "): loadAd");
    }
}
