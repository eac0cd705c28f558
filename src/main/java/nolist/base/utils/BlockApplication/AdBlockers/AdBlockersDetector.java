/*
 * Checks on a background thread whether any package from a fixed list of ad-blocking apps is
 * installed, and reports the first match to a listener on the main thread. detectAsync starts a
 * DetectTask, whose doInBackground calls detect. detect resets a DetectResult and then walks
 * BLOCKER_PACKAGES through the PackageManager. onPostExecute hands the boolean and the filled
 * result to the ResultListener. A match is recorded as Method.ERROR_2 with the package name and
 * display label; with no match the result keeps NONE and empty strings.
 */
package nolist.base.utils.BlockApplication.AdBlockers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;

public class AdBlockersDetector {

    public static String TAG = "AdBlockersDetector";

    /**
     * The scan stops at the first installed entry, so when several are installed, the one earliest
     * in this array is reported.
     */
    private static final String[] BLOCKER_PACKAGES = {
            "de.ub0r.android.adBlock",
            "org.adblockplus.android",
            "com.bigtincan.android.adfree",
            "org.adaway",
            "org.czzsunset.adblock",
            "com.pasvante.adblocker",
            "com.perlapps.MyInternetSecurity",
            "net.xdevelop.adblocker_t",
            "net.xdevelop.adblocker",
            "com.jrummy.apps.ad.blocker",
            "com.atejapps.advanishlite",
            "com.atejapps.advanish",
            "pl.adblocker.free",
            "de.resolution.blockit",
            "com.savageorgiev.blockthis",
            "com.hexview.android.netspector",
            "com.adguard.android"
    };

    private static final String[] AD_DOMAINS = {
            "a.admob.com",
            "mm.admob.com",
            "p.admob.com",
            "r.admob.com",
            "mmv.admob.com",
            "ads.ioob.pw",
            "com.mopub.volley"
    };

    private static final String[] HOSTS_FILES = {
            "/etc/hosts",
            "/system/etc/hosts",
            "/data/data/hosts"
    };

    private static final String[] AD_KEYWORDS = {
            "admob",
            "mopub",
            "ioob"
    };

    private static final String[] AD_SCRIPT_URLS = {
            "http://media.admob.com/sdk-core-v40.js"
    };

    private boolean checkPackages = true;
    private boolean checkHosts = true;

    private Context context;
    private WeakReference<Context> contextRef;

    private File hostsFile = null;
    private BufferedReader hostsReader = null;
    private FileReader hostsFileReader = null;
    private String lastHostsLine = null;

    public AdBlockersDetector(Context ctx) {
        this.context = ctx;
        this.contextRef = new WeakReference<>(ctx);
    }

    //region Run Detection
    public interface ResultListener {
        void onResult(boolean detected, DetectResult result);
    }

    /**
     * Each call builds a fresh DetectTask because an AsyncTask instance can execute only once; the
     * listener is called later, after this method has returned.
     */
    public void detectAsync(ResultListener listener) {
        (new DetectTask(listener)).execute();
    }

    private class DetectTask extends AsyncTask<Void, Boolean, Boolean> {

        /**
         * Held strongly: the caller's listener (a lambda) is referenced by nothing else.
         */
        private ResultListener listener;
        private DetectResult result;

        public DetectTask(ResultListener listener) {
            this.listener = listener;
        }

        /**
         * Any Throwable from the scan, including runtime exceptions, is caught and reported as
         * false, so the listener then sees no detection.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                result = new DetectResult();
                return detect(result);
            } catch (Throwable t) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean detected) {
            // doInBackground always returns a boxed true or false, so the detected check never
            // blocks the call; only a null listener does.
            if (listener != null && detected != null) {
                listener.onResult(detected, result);
            }
        }
    }
    //endregion

    //region Detect AdBlockers
    public static class DetectResult {
        public Method method;
        public String packageName;
        public String appName;
    }

    /**
     * Fields are reset first so a reused DetectResult carries no earlier match; a null result is
     * accepted and only the boolean is returned.
     */
    public boolean detect( DetectResult result ){
        if (result != null) {
            result.method = Method.NONE;
            result.packageName = "";
            result.appName = "";
        }
        return checkInstalledBlockers( result );
    }
    //endregion

    //region Detectors
    private boolean checkInstalledBlockers(DetectResult result) {
        if (this.contextRef != null) {
            PackageManager pm = this.contextRef.get().getPackageManager();
            for (String packageName : BLOCKER_PACKAGES) {
                PackageInfo packageInfo = null;
                String appName = "";

                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed; the catch below leaves packageInfo null and the loop moves on to
                    // the next entry.
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    //Get app name
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                    // toString also takes a styled label.
                    appName = pm.getApplicationLabel(ai).toString();
                } catch (PackageManager.NameNotFoundException exc) {
                    packageInfo = null;
                }

                if (packageInfo != null) {
                    if (result != null) {
                        // An installed blocker package is the only case this class records as
                        // ERROR_2; apart from NONE, no other Method value is set here.
                        result.method = Method.ERROR_2;
                        result.packageName = packageName;
                        result.appName = appName;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * NONE means nothing was found; ERROR_2 marks an installed blocker package found by
     * checkInstalledBlockers.
     */
    public enum Method {
        NONE,
        ERROR_1,
        ERROR_2,
        ERROR_3,
        ERROR_4,
        ERROR_5
    }
}
