package com.zenvovel.ads;

import android.app.Activity;

/**
 * Receives the lifecycle of the activity it was registered for (see LifecycleManager).
 */
public interface LifecycleListener {

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

}
