/*
 * Helpers used across the app: toasts through the application context in Global, dp and sp to
 * pixel conversion, prices from integer cents, dates in fixed Chinese-locale patterns, version
 * comparison, and updating an order's state in the cached order list. updateOrderStatus changes
 * the cached OrdersResponse in place, writes it back under the "orders" cache key and then sends a
 * local broadcast so in-process receivers can reload.
 */
package com.torleren.gomecard.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.models.OrdersResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static void showToast(int resId) {
        // Global.gContext has to be set before either toast method is called.
        showToast(Global.gContext.getString(resId));
    }

    public static void showToast(String msg) {
        Toast.makeText(Global.gContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes, e.g. 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Cents as yuan: "12" for whole yuan, else "12.50".
     */
    public static String intPrice2String(int cents) {
        // E.g. 1200 gives "12", 1250 gives "12.50", 5 gives "0.05".
        if (cents % 100 == 0) {
            return String.valueOf(cents / 100);
        }
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    /**
     * The price in yuan, the whole yuan in bigSp and the decimals in smallSp.
     */
    public static SpannableString formatPrice(int cents, int bigSp, int smallSp) {
        String price = intPrice2String(cents);
        // With no dot the whole string takes the big size; "12.50" has its dot at 2, so "12" is
        // big and ".50", dot included, is small.
        int dot = price.indexOf('.');
        if (dot < 0) {
            dot = price.length();
        }
        SpannableString result = new SpannableString(price);
        // The true flag makes both sizes density-independent pixel values.
        result.setSpan(new AbsoluteSizeSpan(bigSp, true), 0, dot, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new AbsoluteSizeSpan(smallSp, true), dot, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat per call, because the class is not thread-safe and so no instance
        // is shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getDayString(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    public static String getDayStringNoYear(Date date) {
        return format("MM月dd日", date);
    }

    public static String getShortDotDate(Date date) {
        return format("yyyy.MM.dd", date);
    }

    public static String getShortChineseDotDate(Date date) {
        return format("yyyy年MM月dd日", date);
    }

    /**
     * Sets the state of a cached order and tells the order lists.
     */
    public static void updateOrderStatus(int orderId, String state) {
        // When nothing is cached, only the broadcast below is sent.
        OrdersResponse orders = Global.getCachedOrders();
        if (orders != null && orders.orders != null) {
            for (OrderModel order : orders.orders) {
                // No break: every cached order with this id is updated.
                if (order.orderId == orderId) {
                    order.orderState = state;
                }
            }
            // Writes the changed object back so later cache reads see the new state.
            CacheUtils.saveToCache("orders", orders);
        }
        // Sent even when no order matched; LocalBroadcastManager delivers only inside this
        // process.
        LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(new Intent("redtea.orders_update"));
    }

    /**
     * Compares dotted versions part by part: above 0 when v1 is newer.
     */
    public static int versionCompare(String v1, String v2) {
        // Compares numerically part by part, e.g. "1.10" against "1.9" gives 1 because 10 > 9;
        // missing parts count as 0, so "1.2" equals "1.2.0", and a non-numeric part throws
        // NumberFormatException.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A new major version must be installed.
     */
    public static boolean isForceUpdate(String latestVersion) {
        // The "-debug" suffix is dropped so debug builds compare by number, and only the first
        // parts are compared: latest "3.0.1" against current "2.9" is true, "2.10" against "2.9"
        // is false.
        String current = Global.appVersionName.replace("-debug", "");
        return versionCompare(latestVersion.split("\\.")[0], current.split("\\.")[0]) > 0;
    }
}
