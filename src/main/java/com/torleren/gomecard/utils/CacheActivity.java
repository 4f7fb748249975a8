/*
 * Keeps activities in one shared static list. Because contains is checked first, adding the same
 * activity twice leaves a single entry.
 */
package com.torleren.gomecard.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities of the purchase flow.
 */
public class CacheActivity {
    public static List<Activity> activityList = new LinkedList<>();

    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }
}
