/*
 * Runs a Callable and turns any thrown Exception into a fallback value, which is null by default.
 * Errors are not caught and still propagate.
 */
package com.zenvovel.ads.util;

import java.util.concurrent.Callable;

@SuppressWarnings("WeakerAccess")
public class SafeCaller {

    public static <T> T callSafely(Callable<T> callable) {
        return callSafelyOr(callable, null);
    }

    public static <T> T callSafelyOr(Callable<T> callable, T defaultValue) {
        try {
            return callable.call();
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
