package nolist.base.data;

import android.content.Context;

/**
 * Keeps the application context, set once from Instance.
 */
public class AnalyticsHolder {

    private static Context context;

    public static void initialize(Context context) {
        AnalyticsHolder.context = context.getApplicationContext();
    }
}
