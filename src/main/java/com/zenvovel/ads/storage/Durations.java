/*
 * Holds the cache lifetime, 12 hours, which is 43,200,000 milliseconds.
 */
package com.zenvovel.ads.storage;

import java.util.concurrent.TimeUnit;

public class Durations {
    public final static long cacheDuration = TimeUnit.HOURS.toMillis(12);

}
