/*
 * Reads and writes the app Config in Hawk under the single key "app_config"; loadConfig gives null
 * until saveConfig has stored one.
 */
package nolist.base.content;

import com.orhanobut.hawk.Hawk;

import nolist.base.api.models.Config;

public class ConfigStore {

    public static Config loadConfig() {
        return Hawk.get("app_config");
    }

    public static void saveConfig(Config config) {
        Hawk.put("app_config", config);
    }
}
