/*
 * Compares integers only by whether they are zero: 0 and 5 differ, while 3 and 7 do not.
 */
package com.zenvovel.ads.util;

public class IntUtils {

    public static boolean isZeroStateDifferent(int x, int y) {
        return isZero(x) != isZero(y);
    }

    public static boolean isZero(int value) {
        return value == 0;
    }

}
