/*
 * Returns the last cached location fix without asking for new updates. It tries GPS first and then
 * the network provider, and uses each one only when the matching permission is held and the
 * provider is enabled.
 */
package com.zenvovel.ads.device;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zenvovel.ads.util.AndroidUtils;

public class LocationHelper {

    /**
     * Returns the user's last known location
     *
     * @param context a context object
     *
     * @return an {@link android.location.Location} object or <i>null</i> if not available
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);

        // Without a location service there is nothing to ask, so the result is null.
        if (locationManager == null)
            return null;

        // Checking the best location providers
        if (isGpsAvailable(context, locationManager)) {
            // A GPS fix is returned whenever it exists, even if the network fix is newer, because
            // the two are never compared by time.
            Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLoc != null)
                return gpsLoc;
        }

        if (isNetworkLocationAvailable(context, locationManager)) {
            Location networkLoc = locationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
            if (networkLoc != null)
                return networkLoc;
        }

        // Null when both providers are unusable or neither has a cached fix.
        return null;
    }


    private static boolean isGpsAvailable(Context context, LocationManager locationManager) {
        // GPS needs fine location specifically. Coarse permission alone makes it unavailable.
        if (!AndroidUtils.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
            return false;

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static boolean isNetworkLocationAvailable(Context context,
            LocationManager locationManager) {
        // Either coarse or fine permission is enough for the network provider.
        if (!AndroidUtils.hasAnyPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }

        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

}
