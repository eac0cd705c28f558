/*
 * Opens one private SharedPreferences file under a fixed name, so every caller reads and writes
 * the same store.
 */
package com.zenvovel.ads.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.zenvovel.ads", Context.MODE_PRIVATE);
    }

}
