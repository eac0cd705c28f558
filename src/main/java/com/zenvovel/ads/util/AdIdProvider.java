/*
 * Resolves one client identifier per process and hands it to callers asynchronously.
 * requestClientId answers at once when a value is cached. Otherwise it queues the callback and
 * starts at most one AdIdFetchTask. That task reads the identifier on a thread-pool thread and, in
 * onPostExecute, stores it, marks it fetched, and runs and clears every queued callback. The
 * synchronized static methods and onPostExecute both take the class lock, which guards all of the
 * shared static state.
 */
package com.zenvovel.ads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenvovel.ads.ZenvovelLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AdIdProvider {

    /* Fields */

    private static List<ClientIdCallback> pendingCallbacks = new ArrayList<>();

    private static boolean fetched;
    private static boolean fetching;
    private static String clientId;

    /* Public */

    public synchronized static void requestClientId(Context context, ClientIdCallback callback) {
        // Once fetched is true, callers get the cached value synchronously, even when that value
        // is null.
        if (fetched) {
            callback.onClientIdFetched(clientId);
        } else {
            pendingCallbacks.add(callback);
            startFetch(context);
        }
    }

    /**
     * Returns the last known client ID, if any. The proper way of obtaining
     * the ID is through {@link #requestClientId(Context, ClientIdCallback)}.
     */
    public synchronized static String getClientId() {
        return clientId;
    }

    private synchronized static void startFetch(Context context) {
        // This guard stops requests made before the first result from starting duplicate tasks.
        if (fetching) return;
        new AdIdFetchTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        fetching = true;
    }

    @SuppressLint("HardwareIds")
    private static String fetchAdvertisingId(Context context) {
        String id = null;

        try {
            // The Google Advertising ID is used only when limited ad tracking is off. Any failure,
            // including a missing Play services class, leaves id null, and the code falls back to
            // ANDROID_ID.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (!info.isLimitAdTrackingEnabled())
                id = info.getId();
        }

        catch(Exception | NoClassDefFoundError e) {
            ZenvovelLog.d("Failed to obtain Google Advertising ID", e);
        }

        if (id == null)
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return id;
    }

    /* Interface */

    public interface ClientIdCallback {
        void onClientIdFetched(String id);
    }

    private static class AdIdFetchTask extends AsyncTask<Void, String, String> {

        /* Fields */

        private WeakReference<Context> contextRef;

        /* Constructor */

        AdIdFetchTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /* Overrides */

        @Override
        protected String doInBackground(Void... params) {
            Context context = contextRef.get();
            // If the context has been collected, the task yields null, and onPostExecute still
            // caches null as the fetched value.
            if (context == null) return null;

            return fetchAdvertisingId(context);
        }

        @Override
        protected void onPostExecute(String id) {
            // Callbacks run while the class lock is held. A callback that calls requestClientId
            // re-enters the lock on the same thread and is answered from the cache that is now
            // set, so the list being iterated is not changed.
            synchronized (AdIdProvider.class) {
                clientId = id;
                fetched = true;

                for (ClientIdCallback callback : pendingCallbacks)
                    callback.onClientIdFetched(id);

                pendingCallbacks.clear();
            }
        }

    }

}
