// Stand-in for the Presage ad SDK (not served): there is no ad service here, so starting it does nothing.
package io.presage;

import android.content.Context;

public class Presage {
    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void start(String apiKey, Context context) {
    }
}
