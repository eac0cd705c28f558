/*
 * Reports whether a non-null string fully matches Android's built-in email pattern. Null gives
 * false.
 */
package com.zenvovel.ads.util;

import android.util.Patterns;

@SuppressWarnings("WeakerAccess")
public class EmailValidator {

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
