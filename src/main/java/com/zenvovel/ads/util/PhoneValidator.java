/*
 * Reports whether a non-null string fully matches Android's built-in phone number pattern. Null
 * gives false.
 */
package com.zenvovel.ads.util;

import android.util.Patterns;

@SuppressWarnings("WeakerAccess")
public class PhoneValidator {

    public static boolean isPhoneNumber(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

}
