package com.zenvovel.ads.consent;

import android.content.Context;

import com.zenvovel.ads.storage.Prefs;

public class ConsentManager {

    /**
     * False until consent was given (stored as "consent" in the SDK's preferences).
     */
    public static boolean get(Context context) {
        return Prefs.getPreferences(context).getBoolean("consent", false);
    }

}
