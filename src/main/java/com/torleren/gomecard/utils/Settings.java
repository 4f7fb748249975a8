/*
 * Keeps app state as key-value pairs in one SharedPreferences file named "preferences", which
 * every call opens through getPrefs. Writes use apply, which updates the in-memory values at once
 * and saves to disk in the background. Reads return fixed defaults when a key is missing: "" for
 * strings, -1 for the slot index, 0 for the last order id, and false for the APN guide flag.
 */
package com.torleren.gomecard.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Settings {
    private static final String PREF_NAME = "preferences";
    private static final String FIRST_LAUNCH_KEY = "first_launch";
    private static final String DEVICE_PROFILE = "device_profile";
    private static final String LAST_ORDER_ID = "last_order_id";
    private static final String SLOT_INDEX = "slot_index";
    private static final String APN_GUIDE = "apn_guide";

    /**
     * Filled lazily from Global.gContext on the first getPrefs call, so Global.gContext must be
     * set by then.
     */
    static Context gContext;

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPrefs() {
        if (gContext == null)
            gContext = Global.gContext;
        // Multi-process mode is requested only on Honeycomb and later; older versions get mode 0.
        int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : 0;
        return gContext.getSharedPreferences(PREF_NAME, mode | Context.MODE_APPEND);
    }

    /**
     * Returns true only on the first call ever made against this preferences file. It then writes
     * false, so every later call returns false.
     */
    public static boolean isFirstLaunch() {
        SharedPreferences pref = getPrefs();
        boolean isFirst = pref.getBoolean(FIRST_LAUNCH_KEY, true);
        if (isFirst) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(FIRST_LAUNCH_KEY, false);
            editor.apply();
        }
        return isFirst;
    }

    public static void saveDeviceProfile(String deviceProfile) {
        getPrefs().edit().putString(DEVICE_PROFILE, deviceProfile).apply();
    }

    public static String getDeviceProfile() {
        return getPrefs().getString(DEVICE_PROFILE, "");
    }

    public static void saveOrderImsi(int orderId, String imsi) {
        // The key is the order id as decimal text; for example, order 42 is stored under "42".
        // Cache keys live in the same file, so a cache key of "42" reads and writes this same
        // entry.
        getPrefs().edit().putString(orderId + "", imsi).apply();
    }

    public static String getOrderImsi(int orderId) {
        return getPrefs().getString(orderId + "", "");
    }

    public static void saveSlotIndex(int slotIndex) {
        getPrefs().edit().putInt(SLOT_INDEX, slotIndex).apply();
    }

    public static int getSlotIndex() {
        return getPrefs().getInt(SLOT_INDEX, -1);
    }

    public static void saveLastActiveOrderId(int orderId) {
        getPrefs().edit().putInt(LAST_ORDER_ID, orderId).apply();
    }

    public static int getLastActiveOrderId() {
        return getPrefs().getInt(LAST_ORDER_ID, 0);
    }

    public static void saveAPNGuide(boolean bool) {
        getPrefs().edit().putBoolean(APN_GUIDE, bool).apply();
    }

    public static boolean getAPNGuide() {
        return getPrefs().getBoolean(APN_GUIDE, false);
    }

    public static boolean isCompletedAPNGuide() {
        return getAPNGuide();
    }

    public static void saveCache(String cacheKey, String cacheData) {
        getPrefs().edit().putString(cacheKey, cacheData).apply();
    }

    public static String getCache(String cacheKey) {
        return getPrefs().getString(cacheKey, "");
    }
}
