/*
 * Opens the system APN settings screen; the new-task flag lets it start from a context that is not
 * an activity, such as the application context.
 */
package com.torleren.gomecard.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class ApnUtils {
    /**
     * Opens the system's APN settings.
     */
    public static void startSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
