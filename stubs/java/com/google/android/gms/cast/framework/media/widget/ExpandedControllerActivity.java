// Stand-in for Play Services Cast's ExpandedControllerActivity (not served for support libraries): the full-screen
// remote control screen; with no receiver to control it shows nothing.
package com.google.android.gms.cast.framework.media.widget;

import android.app.Activity;

public class ExpandedControllerActivity extends Activity {
}
