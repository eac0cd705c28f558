// Stand-in for ConnectSDK's Util (not served): the IPv4 check and the main-looper hop the stand-ins use.
package com.connectsdk.core;

import android.os.Handler;
import android.os.Looper;

public class Util {
    public static void runOnUI(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isIPv4Address(String address) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) return false;
        }
        return true;
    }
}
