/*
 * Adds a fixed set of headers to every outgoing request before passing it down the chain. They
 * carry constant build, package and type identifiers, the session key and id from the stored
 * Config, the default locale language and the device model. The config values fall back to an
 * empty string when the config or the field is null.
 */
package nolist.base.api.interceptor;

import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import nolist.base.content.ConfigStore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .addHeader("x-package-build", String.valueOf(1))
                .addHeader("x-package-name", "tv.vivo.arg")
                .addHeader("x-package-type", "release")
                .addHeader("x-session-k",
                        ConfigStore.loadConfig() != null && ConfigStore.loadConfig().key != null ?
                                ConfigStore.loadConfig().key : "")
                .addHeader("x-session-i",
                        ConfigStore.loadConfig() != null && ConfigStore.loadConfig().sessionId != null ?
                                ConfigStore.loadConfig().sessionId : "")
                .addHeader("x-wnt-v", "2")
                .addHeader("x-language", Locale.getDefault().getLanguage())
                .addHeader("x-device-name", removeNonAscii(Build.MODEL))
                .build();
        return chain.proceed(request);
    }

    /**
     * Removes every character from U+007F to U+FFFF, keeping only 0x00–0x7E, so "Café" becomes
     * "Caf". OkHttp rejects header values containing non-ASCII characters.
     */
    private String removeNonAscii(String value) {
        return value.replaceAll("[\\u007f-\\uffff]", "");
    }

}
