/*
 * Runs a one-off check for installed ad-blocking apps one second after it is scheduled. If one is
 * found while the activity has window focus, it shows a non-cancelable alert naming that app.
 * scheduleCheck posts to a Handler, and runCheck forwards to checkAppsBlocked, which starts the
 * detector's background task. Its callback reaches handleDetection, which either builds the alert
 * through showAlert and AdBlockDialog or writes a debug log.
 */
package nolist.base.utils.BlockApplication;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import nolist.base.R;
import nolist.base.utils.BlockApplication.AdBlockers.AdBlockersDetector;

/*
  Schedules a background check for installed ad blockers and shows an alert when one is found
 */
public class AdBlockCheck {

    public static String CHECK_TAG = "AsyncCheckAppsBlocked";

    public static void scheduleCheck(Activity activity){
        // new Handler() binds to the calling thread's Looper, so scheduleCheck needs a thread that
        // has one, such as the main thread; the delayed runnable then runs on that same thread.
        Handler handler = new Handler();
        // Wait one second before running the check
        handler.postDelayed( () -> runCheck(activity), 1000 );
    }

    private static void runCheck(Activity activity) {
        checkAppsBlocked( activity );
    }

    public static void checkAppsBlocked( Activity activity ) {
        final Resources resources = activity.getResources();
        final AdBlockersDetector detector = new AdBlockersDetector( activity );
        // The callback arrives through the task's onPostExecute, which runs on the main thread, so
        // showing a dialog from it is allowed.
        detector.detectAsync( (didDetect, result) ->
                handleDetection( activity, resources, didDetect, result )
        );
    }

    private static void handleDetection( Activity activity, Resources resources,
                                             boolean didDetect, AdBlockersDetector.DetectResult result ){
        if ( didDetect ) {
            // Without window focus, the detection is dropped: no alert is shown and nothing
            // retries later.
            if ( activity.hasWindowFocus() ) {
                showAlert(
                        activity,
                        resources.getString(R.string.adblock_detected),
                        resources.getString(
                                R.string.adblock_detected_message,
                                result.appName,
                                result.packageName
                        )
                );
            }
        } else {
            Log.d( CHECK_TAG, "checkAppsBlocked: NO ADBLOCKERS DETECTED ಠ_ಠ" );
        }
    }

    private static void showAlert( Activity activity, String title, String message ){
        AdBlockDialog adBlockDialog = new AdBlockDialog();
        adBlockDialog.show(activity, title, message);
    }

}
