/*
 * Collects the package name of every package that the PackageManager reports as installed, in the
 * order it returns them. Flags of 0 request no extra package details.
 */
package com.zenvovel.ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PackageLister {

    public static List<String> getInstalledPackageNames(Context context) {
        final List<String> result = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();

        for (PackageInfo packageInfo : pm.getInstalledPackages(0))
            result.add(packageInfo.packageName);

        return result;
    }

}
