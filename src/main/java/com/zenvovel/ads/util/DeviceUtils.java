/*
 * Reads device facts: the battery percentage from the sticky battery broadcast, the first
 * non-loopback IP address of the requested family, and the screen density and size class from the
 * resources.
 */
package com.zenvovel.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.util.Patterns;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import lombok.SneakyThrows;

@SuppressWarnings("WeakerAccess")
public class DeviceUtils {

    public static int getBatteryLevel(Context context) {
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to updates.
        Intent i = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (i == null) return -1;

        int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale < 0) return -1;

        // Level 45 on a scale of 50 gives 0.9 * 100 = 90. The cast truncates any fraction.
        return (int) ((double) level / scale * 100.0);
    }

    @SneakyThrows
    public static String getIpAddress(boolean ipv4) {
        // @SneakyThrows lets checked exceptions from enumerating the interfaces escape unchecked.
        // getIpAddressOrEmpty catches them.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                if (inetAddress.isLoopbackAddress()) continue;

                String ip = inetAddress.getHostAddress().toUpperCase();
                // An address that matches the IPv4 pattern counts as IPv4, and any other address
                // is treated as IPv6. A request for IPv4 skips the others. A request for IPv6
                // skips IPv4 addresses and returns the first remaining address.
                boolean isIpv4 = isIpAddress(ip);

                if (ipv4 && isIpv4) return ip;
                if (ipv4 || isIpv4) continue;

                // Strip the IPv6 scope suffix, if present
                int delimitIndex = ip.indexOf('%');
                // The address was uppercased above, so FE80::1%WLAN0 becomes FE80::1.
                return delimitIndex < 0 ? ip : ip.substring(0, delimitIndex);
            }
        }

        // Empty when no non-loopback address of the requested kind exists.
        return "";
    }

    public static String getIpAddressOrEmpty(boolean ipv4) {
        try {
            return getIpAddress(ipv4);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isIpAddress(String value) {
        return Patterns.IP_ADDRESS.matcher(value).matches();
    }

    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout, so both large and xlarge screens pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
