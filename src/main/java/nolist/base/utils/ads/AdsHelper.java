package nolist.base.utils.ads;

import android.app.Activity;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

import nolist.base.api.models.Config;
import nolist.base.application.Instance;
import nolist.base.content.ConfigStore;

public class AdsHelper {

    private static String adStatusKey = "AdStatus";
    private static String emailKey = "EMAIL";

    protected static String getStringResource(int id) {
        return Instance.getInstance().getString(id);
    }

    /**
     * Looks up the ad unit id for a string resource in the configured ad system: 0 uses the admob
     * map, 1 zenvovel, and anything else mopub. This never returns null. The two fallback strings
     * mark a missing config or a missing key.
     */
    public static String getAdUnitId(int resId) {
        Config config = ConfigStore.loadConfig();
        if (config == null || config.ads == null) {
            return "ad_config_empty";
        }

        String foundId = null;
        switch (config.adSystem) {
            case 0:
                if (config.ads.admob != null)
                    foundId = config.ads.admob.get(getStringResource(resId));
                break;

            case 1:
                if (config.ads.zenvovel != null)
                    foundId = config.ads.zenvovel.get(getStringResource(resId));
                break;
            default:
                if (config.ads.mopub != null) {
                    foundId = config.ads.mopub.get(getStringResource(resId));
                    Log.e("AdManager", "Unknown adSystem=" + config.adSystem);
                }
                break;
        }
        return foundId != null ? foundId : "adsystems_not_found";
    }

    public static boolean isAdsEnabled(Activity activity) {
        // A null activity counts as ads disabled.
        if (activity == null) {
            return false;
        }

        return Hawk.get(adStatusKey, true);
    }

    public static void saveEmail(String email) {
        Hawk.put(emailKey, email);
    }

}
