package com.zenvovel.ads.data;

import android.content.Context;

import com.zenvovel.ads.storage.Prefs;

/**
 * User details stored in the SDK's preferences; null when none was stored.
 */
public class DataManager {

    public static String getEmailAddress(Context context) {
        return Prefs.getPreferences(context).getString("email", null);
    }

    public static String getPhoneNumber(Context context) {
        return Prefs.getPreferences(context).getString("phone", null);
    }

}
