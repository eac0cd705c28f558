/*
 * Holds one shared Gson instance, created when the class loads and returned on every call.
 */
package com.zenvovel.ads.util;

import com.google.gson.Gson;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GsonProvider {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

}
