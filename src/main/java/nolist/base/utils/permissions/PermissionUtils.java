/*
 * Reports whether the application context holds every listed runtime permission. Below API 23 it
 * returns true without checking. An empty array also yields true.
 */
package nolist.base.utils.permissions;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import nolist.base.application.Instance;

public abstract class PermissionUtils {

    public static boolean hasPermissions( String[] permissions ) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            boolean result = true;
            // The loop does not stop at the first denial, so every permission is checked.
            for ( String permission : permissions ) {
                boolean hasPermission = ContextCompat.checkSelfPermission( Instance.getInstance(), permission ) == PackageManager.PERMISSION_GRANTED;
                if ( !hasPermission ) {
                    result = false;
                }
            }
            return result;
        }
        return true;
    }
}
