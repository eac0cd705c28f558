/*
 * Instantiates a CustomEventRewardedAd subclass named by its fully qualified class name, using its
 * no-argument constructor even when that constructor is private. Every Throwable from loading,
 * casting or constructing is rethrown unchanged, so callers may receive undeclared checked
 * exceptions such as ClassNotFoundException.
 */
package com.zenvovel.ads.custom;

import java.lang.reflect.Constructor;

public class CustomEventRewardedAdFactory {

    private static CustomEventRewardedAdFactory INSTANCE = new CustomEventRewardedAdFactory();

    public static CustomEventRewardedAd create(String className) {
        return INSTANCE.instantiate(className);
    }

    @SuppressWarnings("unchecked")
    private CustomEventRewardedAd instantiate(String className) {
        try {
            Class<? extends CustomEventRewardedAd> clazz = Class.forName(className)
                    .asSubclass(CustomEventRewardedAd.class);
            // (Class[]) null asks for the parameterless constructor; setAccessible below allows
            // non-public ones.
            Constructor<?> constructor = clazz.getDeclaredConstructor((Class[]) null);
            constructor.setAccessible(true);

            // Invoke constructor without args
            return (CustomEventRewardedAd) constructor.newInstance();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
            throws T {
        // Throws t as-is; the unchecked cast hides its checked status from the compiler.
        throw (T) t;
    }

}
