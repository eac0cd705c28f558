package nolist.base.content;

import com.c.a.g;

import nolist.base.api.models.Config;

public class ConfigStore {

    /**
     * Returns whatever was last saved under the "app_config" key through the same store.
     */
    public static Config loadConfig() {
        return g.a("app_config");
    }

    public static void saveConfig(Config config) {
        g.a("app_config", config);
    }
}
