// Stand-in for the Huwi SDK (not served): there is no Huwi service here, so setting it up does nothing.
package mx.huwi.sdk;

import android.content.Context;

public class HuwiSdk {
    public static void setClientAgent(String clientAgent) {
    }

    public static void initialize(Context context, String secretKey) {
    }
}
