/*
 * Creates a CustomEventBanner from a fully qualified class name by reflection, calling its
 * no-argument constructor even when that constructor is not public. Any failure is rethrown
 * unwrapped through sneakyThrow, checked or not. Such failures include ClassNotFoundException,
 * ClassCastException from asSubclass for a class of the wrong type, and InvocationTargetException
 * when the constructor throws.
 */
package com.zenvovel.ads.custom;

import java.lang.reflect.Constructor;

public class CustomEventBannerFactory {

    private static CustomEventBannerFactory INSTANCE = new CustomEventBannerFactory();

    public static CustomEventBanner create(String className) {
        return INSTANCE.instantiate(className);
    }

    @SuppressWarnings("unchecked")
    protected CustomEventBanner instantiate(String className) {
        try {
            Class<? extends CustomEventBanner> clazz = Class.forName(className)
                    .asSubclass(CustomEventBanner.class);
            // Passing (Class[]) null selects the constructor that takes no parameters; a class
            // without one fails with NoSuchMethodException.
            Constructor<?> constructor = clazz.getDeclaredConstructor((Class[]) null);
            constructor.setAccessible(true);

            // Invoke constructor without args
            return (CustomEventBanner) constructor.newInstance();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
            throws T {
        // The unchecked cast to T lets a checked Throwable leave a method that declares none. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) t;
    }

}
