/*
 * Returns the default WebView user-agent string. On API 17 and later it asks
 * WebSettings.getDefaultUserAgent directly. Otherwise it builds WebSettings through reflection,
 * and if that throws, it creates a temporary WebView and reads its settings.
 */
package com.zenvovel.ads.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

import lombok.SneakyThrows;

@SuppressWarnings("WeakerAccess")
public class UserAgentProvider {

    public static String getUserAgent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return WebSettings.getDefaultUserAgent(context);

        try {
            return getUserAgentViaReflection(context);
        } catch (Exception e) {
            // Any reflective failure, such as a missing constructor, falls back to the costlier
            // WebView route.
            return getUserAgentViaWebView(context);
        }
    }

    // Instantiates WebSettings through its hidden constructor
    @SneakyThrows
    private static String getUserAgentViaReflection(Context context) {
        Constructor<WebSettings> constructor =
                WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
        // getDeclaredConstructor can return a non-public constructor, which newInstance can only
        // call after access is forced.
        constructor.setAccessible(true);

        return constructor
                .newInstance(context, null)
                .getUserAgentString();
    }

    private static String getUserAgentViaWebView(Context context) {
        final WebView view = new WebView(context);
        String userAgent = view.getSettings().getUserAgentString();
        // The temporary WebView is destroyed as soon as its settings have been read.
        view.destroy();
        return userAgent;
    }

}
