package nolist.base.activities;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import nolist.base.R;
import nolist.base.api.ApiClient;
import nolist.base.api.models.Config;
import nolist.base.api.responses.ConfigResponse;
import nolist.base.content.ConfigStore;
import nolist.base.motd.MotdGate;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.ads.AdsHelper;
import nolist.base.utils.ads.InterstitialHelper;

/**
 * Launcher: fetches and stores the config, shows the message of the day and then the splash ad,
 * and opens the main screen once splashAdFinished is set.
 */
public class ActivitySplash extends BaseActivity {

    /**
     * Set when the splash ad is over (or skipped); proceedIfReady then moves on.
     */
    public boolean splashAdFinished = false;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Sends the same build and package as HeaderInterceptor.
        disposable = ApiClient.createApiService().get_config(1, "tv.vivo.arg")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfigLoaded, this::onConfigError);
    }

    private void onConfigLoaded(ConfigResponse response) {
        ConfigStore.saveConfig(response.all);
        showMotd(response.all);
    }

    /**
     * With a config saved by an earlier start the app goes on with that one.
     */
    private void onConfigError(Throwable e) {
        ErrorUtils.showError(this, e);
        Config saved = ConfigStore.loadConfig();
        if (saved != null) {
            showMotd(saved);
        }
    }

    private void showMotd(Config config) {
        MotdGate.create(this, config.motd, this::onMotdFinished);
    }

    private void onMotdFinished() {
        if (AdsHelper.isAdsEnabled(this)) {
            InterstitialHelper.showSplashAd(this);
        } else {
            splashAdFinished = true;
            proceedIfReady();
        }
    }

    public void proceedIfReady() {
        if (splashAdFinished) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
