/*
 * Answers whether a package is installed and reads this app's version code and name from the
 * package manager, with fallbacks when the package info cannot be read.
 */
package com.lanrevio.wordacademy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages and this app's version.
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, which the
            // catch turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCodeApp(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // 0 when this app's package info cannot be read.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getVersionNameApp(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // An empty name in the same case.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged and null is returned, which both version getters turn into
            // their fallbacks.
            AppLog.w("Package not found: " + e.getMessage());
            return null;
        }
    }
}
