package com.zenvovel.ads;

import android.util.Log;

public class ZenvovelLog {

    private static final String TAG = "Zenvovel";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

}
