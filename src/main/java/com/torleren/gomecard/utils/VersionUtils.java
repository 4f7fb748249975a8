/*
 * Reports whether the running Android API level is at least 5.0, 5.1 or 6.0, and reads this app's
 * version name from the package manager.
 */
package com.torleren.gomecard.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class VersionUtils {
    private static final String TAG = VersionUtils.class.getSimpleName();

    public static boolean higher_5_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean higher_5_1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean higher_6_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns "" when the package lookup throws.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = Global.gContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo
                    (Global.gContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "getAppVersionName: ", e);
        }
        return versionName;
    }
}
