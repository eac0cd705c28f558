// Stand-in for Fabric (not served): there is no Fabric service here, so the kits are not started.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
