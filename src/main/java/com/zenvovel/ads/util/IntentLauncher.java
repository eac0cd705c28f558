/*
 * Starts intents without letting launch failures propagate. A failure is logged and reported as
 * false. openUri wraps a URI in an ACTION_VIEW intent and adds the new-task flag only when the
 * context is not an Activity.
 */
package com.zenvovel.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvovel.ads.ZenvovelLog;

@SuppressWarnings("WeakerAccess")
public class IntentLauncher {

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // Any exception is caught, for example ActivityNotFoundException when no app handles
            // the intent.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ZenvovelLog.e("Intent could not be launched", e);
            return false;
        }
    }

    public static boolean openUri(Context context, Uri uri) {
        // Outside an activity (e.g. the application) the view needs a task of its own.
        return startActivitySafely(context, new Intent(Intent.ACTION_VIEW).setData(uri)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
