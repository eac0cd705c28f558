package com.zenvovel.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

/**
 * Hosts a rendered ad.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public long getNetworkTimeout() {
        return TimeUnit.SECONDS.toMillis(10);
    }

}
