/*
 * Hides the status bar by setting the window's fullscreen flag, only on API 19 and later. Older
 * versions are left unchanged.
 */
package nolist.base.utils.screen;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class FullscreenHelper {

    public static void enableFullscreen(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
