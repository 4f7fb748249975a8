/*
 * Lazily creates one instance that reports named events to Umeng analytics through the application
 * context.
 */
package com.torleren.gomecard.utils;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports user events to the analytics.
 */
public class EventHelper {
    private static EventHelper instance;

    public static EventHelper getInstance() {
        if (instance == null) {
            instance = new EventHelper();
        }
        return instance;
    }

    public void run(String event) {
        // Uses Global.gContext, so it works only after the application's onCreate has set it.
        MobclickAgent.onEvent(Global.gContext, event);
    }
}
