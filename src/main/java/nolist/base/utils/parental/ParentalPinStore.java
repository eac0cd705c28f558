/*
 * Keeps the parental PIN as a string under a single Hawk key, so Hawk must be initialized before
 * any of these calls. A PIN counts as set when the stored value is neither null nor empty.
 */
package nolist.base.utils.parental;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

public class ParentalPinStore {
    public static void savePin(Context context, String pin) {
        Hawk.put("parentalPin", pin);
    }

    public static void clearPin(Context context) {
        Hawk.delete("parentalPin");
    }

    public static String loadPin(Context context) {
        return Hawk.get("parentalPin", null);
    }

    public static boolean isPinSet(Context context) {
        return !TextUtils.isEmpty(loadPin(context));
    }
}
