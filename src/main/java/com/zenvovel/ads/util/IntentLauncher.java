package com.zenvovel.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvovel.ads.ZenvovelLog;

@SuppressWarnings("WeakerAccess")
public class IntentLauncher {

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ZenvovelLog.e("Intent could not be launched", e);
            return false;
        }
    }

    public static boolean openUri(Context context, Uri uri) {
        return startActivitySafely(context, new Intent(Intent.ACTION_VIEW).setData(uri));
    }

}
