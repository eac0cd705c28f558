/*
 * Saves and restores one ConnectSDK LaunchSession as a JSON string under the "castLaunchSession"
 * key of the app's default shared preferences; each save replaces the previous value.
 */
package nolist.base.data.network.cast.connect;

import android.preference.PreferenceManager;

import com.connectsdk.service.sessions.LaunchSession;

import nolist.base.application.Instance;

import org.json.JSONObject;

public class CastSessionStore {

    public static LaunchSession loadLaunchSession() {
        // Any exception while reading or parsing becomes null, so callers get null rather than a
        // failure.
        try {
            Instance instance = Instance.getInstance();
            String launchSessionJson = PreferenceManager
                    .getDefaultSharedPreferences(instance).getString("castLaunchSession", null);
            JSONObject launchSessionJsonObj = new JSONObject(launchSessionJson);

            return LaunchSession.launchSessionFromJSONObject(launchSessionJsonObj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * apply() writes in the background, so true means the value was queued. A null session throws
     * and gives false.
     */
    public static boolean saveLaunchSession(LaunchSession launchSession) {
        try {
            Instance instance = Instance.getInstance();
            JSONObject launchSessionJsonObj = launchSession.toJSONObject();

            PreferenceManager.getDefaultSharedPreferences(instance)
                    .edit().putString("castLaunchSession", launchSessionJsonObj.toString()).apply();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
