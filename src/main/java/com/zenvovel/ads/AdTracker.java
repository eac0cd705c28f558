package com.zenvovel.ads;

import android.content.Context;

import com.zenvovel.ads.cache.NetworkHelper;

public class AdTracker {

    public static void trackClick(Context context, AdResponse response) {
        NetworkHelper.sendTracking(context, response.getClickUrl());
    }

}
