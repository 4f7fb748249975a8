/*
 * Builds and posts this app's notifications through the system NotificationManager. The
 * constructor stores the context and manager in static fields, so an instance must be built before
 * notifications are created, and all instances share the context from the latest constructor call.
 * createNotification sets the title, text and click intent only when given, applies the shared
 * icon, priority and defaults, and makes the expiry and MCC types auto-cancel with a timestamp.
 * notifyPreOrderExpire builds the expiry message and posts it under its fixed id.
 */
package com.torleren.gomecard.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.torleren.gomecard.R;

public class SuperNotificationManager {
    private static final String LOG_TAG = "NotificationManager";

    /**
     * Static, so each new instance replaces it for every instance.
     */
    private static Context context;
    private static NotificationManager manager;

    public SuperNotificationManager(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    /* Mcc changed notification */
    public static final String MCC_CHANGED = "MCC_CHANGED";
    /**
     * Posting again with the same id replaces the shown notification, and cancel takes the same id
     * to remove it.
     */
    public static final int MCC_CHANGED_ID = 0;

    /* Plan enabled notification */
    public static final String PLAN_ENABLED = "PLAN_ENABLED";
    public static final int PLAN_ENABLED_ID = 1;

    /* Preorder expire notification */
    public static final String PRENOTIFY_ORDER_EXPIRE = "PRENOTIFY_ORDER_EXPIRE";
    public static final int PRENOTIFY_ORDER_EXPIRE_ID = 2;

    public Notification createNotification(String notifyType, @Nullable String contextTitle,
                                           @Nullable String contextText, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The title is the app name, the R.string.semicolon text and the given title joined
        // together; it is skipped when the given title is null or empty.
        if (!TextUtils.isEmpty(contextTitle)) {
            builder.setContentTitle(context.getString(R.string.app_name) +
                    context.getString(R.string.semicolon) + contextTitle);
        }

        if (!TextUtils.isEmpty(contextText)) {
            builder.setContentText(contextText);
        }

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        initBuilder(builder);

        // A null notifyType throws in a string switch; PLAN_ENABLED and unknown types get neither
        // auto-cancel nor an explicit time.
        switch (notifyType) {
            case PRENOTIFY_ORDER_EXPIRE:
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                break;
            case MCC_CHANGED:
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                break;
            default:
                break;
        }

        return builder.build();
    }

    public void notify(int notificationId, Notification notification) {
        manager.notify(notificationId, notification);
    }

    public void cancel(int notificationId) {
        manager.cancel(notificationId);
    }

    private NotificationCompat.Builder initBuilder(NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(Notification.DEFAULT_ALL);
        return builder;
    }

    public void notifyPreOrderExpire(@Nullable PendingIntent pendingIntent) {
        // The title starts with the country name for Global.currentMCC, looked up with the "cn"
        // argument.
        String title = Global.mccMap.getCountryName(Global.currentMCC, "cn") +
                context.getString(R.string.prenotify_order_expire_notification_title_suffix);
        String content = context.getString(R.string.prenotify_order_expire_notification_content);
        notify(PRENOTIFY_ORDER_EXPIRE_ID, createNotification(
                PRENOTIFY_ORDER_EXPIRE,
                title,
                content,
                pendingIntent
        ));
    }
}
