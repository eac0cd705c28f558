/*
 * Splits a URL's query string into a map from each key to its value, and looks up single
 * parameters in that map.
 */
package com.zenvovel.ads.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class UrlParams {

    public static String getQueryParam(String url, String name) {
        // Null when the parameter is absent or was dropped during parsing.
        return parseQuery(url).get(name);
    }

    public static Map<String, String> parseQuery(String url) {
        final Map<String, String> result = new HashMap<>();
        final String query = Uri.parse(url).getQuery();
        if (query == null) return result;

        // A pair without exactly one '=' or with an empty key is dropped, and a repeated key keeps
        // its last value. For example, a=1&b&c=2=3&a=4 gives {a=4}. x= is dropped as well, because
        // split discards the trailing empty string.
        for (String param : query.split("&")) {
            final String[] bits = param.split("=");
            if (bits.length != 2) continue;

            final String key = bits[0], value = bits[1];
            if (TextUtils.isEmpty(key)) continue;

            result.put(key, value);
        }

        return result;
    }

}
