package com.evlazo.android.fokusonlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.URLUtil;

/**
 * Helpers of the library.
 */
public class Util {

    /**
     * True for an http or https URL with a host.
     */
    public static boolean validateUrl(String url) {
        return URLUtil.isNetworkUrl(url) && Uri.parse(url).getHost() != null && !Uri.parse(url).getHost().isEmpty();
    }

    /**
     * The device's serial as the portal knows it: its Android id.
     */
    public static String getSerial(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app's version name, "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
