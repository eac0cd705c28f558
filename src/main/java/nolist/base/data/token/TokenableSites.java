/*
 * Reports whether a url's host appears in the tokenable_sites list of the config saved by
 * ConfigStore.
 */
package nolist.base.data.token;

import android.net.Uri;

import nolist.base.api.models.Config;
import nolist.base.api.models.NameValue;
import nolist.base.content.ConfigStore;

/**
 * Hosts whose urls get a token, as listed in the saved config.
 */
public class TokenableSites {

    private static final TokenableSites instance = new TokenableSites();

    public static TokenableSites getInstance() {
        return instance;
    }

    /**
     * The config is loaded again on every call. With no saved config or no list, the answer is
     * false.
     */
    public boolean isTokenable(String url) {
        Config config = ConfigStore.loadConfig();
        if (config == null || config.tokenable_sites == null) return false;
        String host = Uri.parse(url).getHost();
        for (NameValue site : config.tokenable_sites) {
            if (site.equals(host)) return true;
        }
        return false;
    }
}
