/*
 * Static Android helpers: converting HTML to plain text, checking permissions for the caller or
 * this app, finding a MIME type from a URL's file extension, and a sleep that reports interruption
 * as false instead of throwing.
 */
package com.zenvovel.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.webkit.MimeTypeMap;

public class AndroidUtils {

    @SuppressWarnings("deprecation")
    public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /* Permissions */

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty list returns false because no permission matches.
     */
    public static boolean hasAnyPermission(Context context, String... permissions) {
        for (String permission : permissions)
            if (hasPermission(context, permission))
                return true;
        return false;
    }

    /**
     * An empty list returns true because nothing fails the check.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions)
            if (!hasPermission(context, permission))
                return false;
        return true;
    }

    /* MIME types */

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isGif(String url) {
        // A null MIME type compares as not equal, so a URL without a recognised extension is not
        // treated as a GIF. Only the extension is checked, not the content.
        return "image/gif".equalsIgnoreCase(getMimeType(url));
    }

    /* Utilities */

    public static boolean sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
            return true;
        } catch (InterruptedException e) {
            // The interrupt is swallowed here, and callers see only the false result.
            return false;
        }
    }

}
