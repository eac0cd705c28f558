/*
 * Holds a name and a string value for one URL query parameter, and joins a list of them into a
 * query string. Constructors convert any object with String.valueOf and an enum constant to its
 * lowercase name, and a null value stays null.
 */
package com.zenvovel.ads.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryParam {

    private String name;

    private String value;

    public QueryParam(String name, Object value) {
        this(name, value != null ? String.valueOf(value) : null);
    }

    public QueryParam(String name, Enum value) {
        // Example: an enum constant named BANNER becomes the value "banner".
        this(name, value != null ? value.name().toLowerCase() : null);
    }

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static String toQueryString(List<QueryParam> queryParams) {
        List<String> paramsList = new ArrayList<>();

        for (QueryParam queryParam : queryParams) {
            String key = queryParam.getName();
            String value = queryParam.getValue();

            // A null value is sent as an empty one, so a parameter "id" with null becomes "id=".
            if (value == null)
                value = "";

            // Only the value is percent-encoded; the name is used as given. An empty list yields
            // an empty string.
            String param = key + "=" + Uri.encode(value);
            paramsList.add(param);
        }

        return TextUtils.join("&", paramsList);
    }

}
