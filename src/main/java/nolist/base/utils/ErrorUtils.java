/*
 * Two static helpers: one shows an error dialog, and one decrypts a string with the config key,
 * returning the input on any failure.
 */
package nolist.base.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import nolist.base.R;
import nolist.base.content.ConfigStore;

public class ErrorUtils {

    public static void showError(Context context, final Throwable t) {
        if (context == null) return;

        // With a throwable, its message is shown, as the text "null" if it has none; without one,
        // the network error string is shown.
        String message = t!=null?String.valueOf(t.getMessage()):context.getString(R.string.network_error);
        String title = context.getString(R.string.network_error);

        new MaterialDialog.Builder(context)
                .content(message)
                .title(title)
                .positiveText(R.string.ok)
                .show();

    }


    public static String decryptSafely(String encrypted){
        try {
            AesCodec aesCodec = new AesCodec(getIv(), ConfigStore.loadConfig().key);
            return aesCodec.decrypt(encrypted);
        } catch(Exception e){
            e.printStackTrace();
        }

        return encrypted;
    }


    /**
     * Returning null makes AesCodec load its IV from ConfigStore.
     */
    public static String getIv() {
        return null;
    }
}
