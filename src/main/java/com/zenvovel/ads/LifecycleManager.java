package com.zenvovel.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One per activity: passes that activity's lifecycle to its listeners, until it is destroyed.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final Map<Activity, LifecycleManager> managers = new HashMap<>();

    private final Activity activity;

    private final Set<LifecycleListener> listeners = new LinkedHashSet<>();

    private LifecycleManager(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public static synchronized LifecycleManager getInstance(Activity activity) {
        LifecycleManager manager = managers.get(activity);
        if (manager == null)
            managers.put(activity, manager = new LifecycleManager(activity));
        return manager;
    }

    // Null is ignored: CustomEventRewardedAd passes null when it has no listener
    public void addLifecycleListener(LifecycleListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    private List<LifecycleListener> listenersOf(Activity a) {
        return a == activity ? new ArrayList<>(listeners) : Collections.<LifecycleListener>emptyList();
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
        for (LifecycleListener listener : listenersOf(a)) listener.onStart(a);
    }

    @Override
    public void onActivityResumed(Activity a) {
        for (LifecycleListener listener : listenersOf(a)) listener.onResume(a);
    }

    @Override
    public void onActivityPaused(Activity a) {
        for (LifecycleListener listener : listenersOf(a)) listener.onPause(a);
    }

    @Override
    public void onActivityStopped(Activity a) {
        for (LifecycleListener listener : listenersOf(a)) listener.onStop(a);
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a != activity) return;
        for (LifecycleListener listener : listenersOf(a)) listener.onDestroy(a);
        a.getApplication().unregisterActivityLifecycleCallbacks(this);
        synchronized (LifecycleManager.class) {
            managers.remove(a);
        }
    }

}
