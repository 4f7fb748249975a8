/*
 * Answers connectivity questions using Android's ConnectivityManager, obtained from the
 * application context held in Global.
 */
package com.torleren.gomecard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * Fetched once when the class loads, so Global.gContext must be set before any method here is
     * first used. The last two methods fetch the service again on each call instead of using this
     * field.
     */
    public static final ConnectivityManager connMgr = (ConnectivityManager) Global.gContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    public static boolean isOnline() {
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        // A null result means there is no active network, which counts as offline.
        return ni != null && ni.isConnected();
    }

    public static boolean isWifiConn() {
        NetworkInfo ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni != null && ni.isConnected();
    }

    public static boolean isMobileConn() {
        NetworkInfo ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ni != null && ni.isConnected();
    }

    /**
     * Unlike isWifiConn, this also returns true while Wi-Fi is still connecting.
     */
    public static boolean isWifiAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Global.gContext.getSystemService(Context.CONNECTIVITY_SERVICE); //获取网络服务

        if (connectivityManager != null) {	//判断是否为空
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();	//获取网络状态
            return (NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTING == wifi);
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        boolean result = false;
        ConnectivityManager mgr = (ConnectivityManager) Global.gContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null && mgr.getActiveNetworkInfo() != null) {
            // Checks isAvailable rather than isConnected, so a network that is available but not
            // yet connected still returns true.
            result = mgr.getActiveNetworkInfo().isAvailable();
        }
        return result;
    }
}
