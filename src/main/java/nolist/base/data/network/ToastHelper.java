/*
 * Builds, but does not show, a long toast whose text is a string resource formatted with the given
 * arguments.
 */
package nolist.base.data.network;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static Toast makeToast(Context context, int stringRes, Object... formatArgs) {
        return Toast.makeText(context, context.getString(stringRes, formatArgs),
                Toast.LENGTH_LONG);
    }
}
