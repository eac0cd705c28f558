// Stand-in for Crashlytics (not served): there is no crash-report service here, so nothing is sent.
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
    }
}
