package nolist.base.data.loader;

import nolist.base.api.models.Config;
import nolist.base.api.models.NameValue;
import nolist.base.content.ConfigStore;

/**
 * Hosts whose stream urls are resolved through RLoaderTask, as listed in the saved config.
 */
public class LoaderDomains {

    private static final LoaderDomains instance = new LoaderDomains();

    public static LoaderDomains getInstance() {
        return instance;
    }

    public boolean isLoaderDomain(String host) {
        // The config is loaded on every call rather than held here. If there is no config or no
        // loader_domains list, every host is reported as not a loader host.
        Config config = ConfigStore.loadConfig();
        if (config == null || config.loader_domains == null) return false;
        for (NameValue domain : config.loader_domains) {
            if (domain.equals(host)) return true;
        }
        return false;
    }
}
