/*
 * Stores objects as Gson JSON text in Settings under a key and returns the raw text; callers parse
 * it themselves, as Global.getCachedOrders does.
 */
package com.torleren.gomecard.utils;

public class CacheUtils {
    public static void saveToCache(String key, Object data) {
        Settings.saveCache(key, Global.getGson().toJson(data));
    }

    public static String loadFromCache(String key) {
        return Settings.getCache(key);
    }
}
