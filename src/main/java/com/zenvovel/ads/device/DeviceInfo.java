/*
 * Collects a one-time snapshot of app, device, screen, network, location, identifier and user
 * details into public fields, all filled by the private constructor that create() calls. The
 * account list is read only when ConsentManager reports consent, and location and user details
 * come from LocationHelper and UserInfo. Any lookup that fails or is skipped leaves its field
 * null, 0 or 0.0. toString prints most fields as labelled lines.
 */
package com.zenvovel.ads.device;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenvovel.ads.consent.ConsentManager;
import com.zenvovel.ads.util.AccountUtils;
import com.zenvovel.ads.util.AdIdProvider;
import com.zenvovel.ads.util.DeviceUtils;
import com.zenvovel.ads.util.HashUtils;
import com.zenvovel.ads.util.NetworkUtils;
import com.zenvovel.ads.util.AndroidUtils;
import com.zenvovel.ads.util.UserAgentProvider;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Nothing refreshes an instance after construction, so a caller that needs current values must
 * call create() again.
 */
public class DeviceInfo {

    public String udid;
    public String udidMd5;
    public String udidSha1;
    public String language;
    public String timezone;
    public String externalIp;
    public String deviceType;
    public String manufacturer;
    public String model;
    public String osName;
    public String osVersion;
    public String appId;
    public int density;
    public int screenWidth;
    public int screenHeight;
    public int displayWidth;
    public int displayHeight;
    public String connectionType;
    public String dataSpeed;
    public double latitude;
    public double longitude;
    public String userName;
    public String userEmail;
    public String userPhone;
    public String userAgent;
    public String ipv4;
    public String ipv6;
    public String accountName;
    public List<String> accounts;
    public String carrierName;
    /**
     * Starts as true and is never changed in this class.
     */
    public boolean trackingEnabled = true;

    /**
     * Consent is read once here and used only for the account list. UserInfo makes its own consent
     * check for the account name.
     */
    private DeviceInfo(Context context) {
        // Getting user consent
        final boolean hasConsent = ConsentManager.get(context);

        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);

        // ********************************
        //  App Information
        // ********************************
        appId = context.getApplicationContext().getPackageName();

        // ********************************
        //  Device Information
        // ********************************

        // Device model, manufacturer and OS
        manufacturer = Build.BRAND;
        model = Build.MODEL;
        osName = "Android";
        osVersion = Build.VERSION.RELEASE;

        language = Locale.getDefault().getLanguage();
        timezone = TimeZone.getDefault().getID();

        // Density, device type and IP addresses
        density = DeviceUtils.getDensity(context);
        // Picks "Tablet" when DeviceUtils.isLargeScreen is true and "Mobile" otherwise.
        deviceType = DeviceUtils.isLargeScreen(context) ? "Tablet" : "Mobile";
        // The flag passed to getIpAddress chooses the family: true for IPv4, false for IPv6.
        ipv4 = DeviceUtils.getIpAddress(true);
        ipv6 = DeviceUtils.getIpAddress(false);
        // externalIp is a copy of the ipv4 value. Nothing here asks an outside service for a
        // public address.
        externalIp = ipv4;

        // Without consent this is an immutable empty list rather than null, so callers must not
        // add to it.
        accounts = hasConsent ? AccountUtils.getAccounts(context) : Collections.<String>emptyList();
        userAgent = UserAgentProvider.getUserAgent(context);

        //
        //  Screen and display dimensions
        //
        if (windowManager != null) {
            // If the window manager is null, all four dimension fields stay 0.
            Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // Both pairs start from DisplayMetrics. Only the display pair is then replaced by the
            // real size, so display values can be larger than screen values, for example 1080x2040
            // against 1080x1920.
            displayWidth = screenWidth = displayMetrics.widthPixels;
            displayHeight = screenHeight = displayMetrics.heightPixels;

            // Null means the real size could not be read, and the metrics values are kept.
            Point displaySize = getDisplaySize(display);

            // Prefer the real display size when it can be read
            if (displaySize != null) {
                displayHeight = displaySize.y;
                displayWidth = displaySize.x;
            }
        }

        // Device identifier and its hashes
        final String udid = AdIdProvider.getClientId();
        // A null or empty id leaves udid and both hashes null, and toString then prints "null" for
        // them.
        if (!TextUtils.isEmpty(udid)) {
            udidMd5 = HashUtils.md5(udid);
            udidSha1 = HashUtils.sha1(udid);
            this.udid = udid;
        }

        // Location
        Location location = LocationHelper.getLastKnownLocation(context);
        // With no location the coordinates stay 0.0, which looks the same as a real fix at 0,0.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // User information
        final UserInfo userInfo = UserInfo.create(context);
        // UserInfo.create applies its own consent check, so these fields can be null even when
        // other data is present.
        accountName = userInfo.accountName;
        userName = userInfo.name;
        userEmail = userInfo.email;
        userPhone = userInfo.phone;

        // Connection type
        if (AndroidUtils.hasAllPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE)) {
            // This is reached only when both network permissions are held. Otherwise
            // connectionType and dataSpeed stay null.
            NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(context);

            if (networkInfo != null) {
                connectionType = networkInfo.getTypeName();
                dataSpeed = networkInfo.getSubtypeName();
            }
        }

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            carrierName = telephonyManager.getNetworkOperatorName();
        }

    }

    @Override
    public String toString() {
        // ipv4, ipv6, density, accounts and trackingEnabled are left out of this text.
        return "Model: " + model + "\n"
                + "Manufacturer: " + manufacturer + "\n"
                + "OS: " + osName + "\n"
                + "OS Version: " + osVersion + "\n"
                + "Timezone: " + timezone + "\n"
                + "Language: " + language + "\n"
                + "Screen Width: " + screenWidth + "\n"
                + "Screen Height: " + screenHeight + "\n"
                + "Display Width: " + displayWidth + "\n"
                + "Display Height: " + displayHeight + "\n"
                + "Connection Type: " + connectionType + "\n"
                + "Data Speed: " + dataSpeed + "\n"
                + "UDID: " + udid + "\n"
                + "UDID MD5: " + udidMd5 + "\n"
                + "UDID SHA1: " + udidSha1 + "\n"
                + "User Latitude: " + latitude + "\n"
                + "User Longitude: " + longitude + "\n"
                + "User Name: " + userName + "\n"
                + "User Email: " + userEmail + "\n"
                + "User Phone.No: " + userPhone + "\n"
                + "User Account Name: " + accountName + "\n"
                + "Carrier Name: " + carrierName + "\n"
                + "UserAgent: " + userAgent + "\n"
                + "AppId: " + appId + "\n"
                + "External IP: " + externalIp + "\n"
                + "Device Type: " + deviceType;
    }

    /**
     * On API 17 and later this uses getRealSize. Older versions call getRawWidth and getRawHeight
     * through reflection, and any exception returns null so the caller keeps the metrics size.
     */
    private Point getDisplaySize(final Display display) {
        final Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
            return point;
        }
        try {
            point.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            point.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception ignored) {
            return null;
        }
        return point;
    }

    /**
     * Creates a new {@link DeviceInfo} from the given context.
     *
     * @param context a {@link Context} instance
     *
     * @return a {@link DeviceInfo} object containing the device information
     */
    public static DeviceInfo create(final Context context) {
        // Every lookup in the constructor runs in order on the calling thread.
        return new DeviceInfo(context);
    }

}
