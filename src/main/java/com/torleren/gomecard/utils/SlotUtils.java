/*
 * Reads each SIM slot's IMSI on different Android builds by calling telephony APIs through
 * reflection. getImsiBySlot first maps the slot to a subscription id with
 * SubscriptionManager.getSubId, then calls TelephonyManager.getSubscriberId. Only when that class
 * is missing does it fall back to the MSimTelephonyManager reader, then the Gemini reader, then
 * the default subscriber id, the last only if checkSlotUseful has set sUseDefaultImsiGetMethod.
 * init must run before the methods that use tm. ERROR_IMSI marks a read that failed.
 */
package com.torleren.gomecard.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.gomecard.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 兼容各个平台读取imsi
 */
public class SlotUtils {
    private static final String LOG_TAG = "SlotUtils";

    /**
     * Null until init runs; isMultiSimEnabled, hasIccCard and getPhoneImsi call through it.
     */
    public static TelephonyManager tm = null;

    public static final String ERROR_IMSI = "-1";

    /**
     * Set to true only by checkSlotUseful; it lets the last fallback in getImsiBySlot use the
     * default subscriber id.
     */
    public static boolean sUseDefaultImsiGetMethod = false;

    public static void init() {
        tm = (TelephonyManager) Global.gContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Calls the hidden static SubscriptionManager.getSubId(int) by reflection and returns the
     * first id; it returns -1 when the array is null or empty or when any exception occurs.
     */
    public static long getSubId(int slotId) {
        try {
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method method = subscriptionManagerClass.getDeclaredMethod("getSubId", int.class);
            Object result = method.invoke(subscriptionManagerClass, slotId);
            // The call returns int[] above API 21 and long[] on 21 and below, so the cast follows
            // the running level.
            if (Build.VERSION.SDK_INT > 21) {
                int[] params = (int[]) result;
                if (params != null && params.length > 0) {
                    return params[0];
                }
            } else {
                long[] params = (long[]) result;
                if (params != null && params.length > 0) {
                    return params[0];
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Invocation exception", e);
        }
        return -1;
    }

    public static boolean isMultiSimEnabled() {
        try {
            Method method = TelephonyManager.class.getMethod("isMultiSimEnabled");
            Object result = method.invoke(tm);
            // The reflected Boolean is compared through its string form, so only a result printing
            // "true" counts.
            return result.toString().contains("true");
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.e(LOG_TAG, "Invocation exception", e);
        }
        return false;
    }

    public static boolean hasIccCard(int slot) {
        try {
            Method method = TelephonyManager.class.getMethod("hasIccCard", int.class);
            Object result = method.invoke(tm, slot);
            return result.toString().contains("true");
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.e(LOG_TAG, "Invocation exception", e);
        }
        return false;
    }

    /**
     * Maps an IMSI by its leading five digits to one of three operator-name strings; null, empty
     * or unmatched input gives "".
     */
    public static String getOperatorIndexByImsi(String imsi) {
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("20404") ||
                    imsi.startsWith("45502") || imsi.startsWith("46012")) {
                return "中国电信";
            } else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") ||
                    imsi.startsWith("46008")) {
                return "中国移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46009")) {
                return "中国联通";
            }
        }
        return "";
    }

    /**
     * Returns "" when getSubscriberId returns null or when an exception other than
     * ClassNotFoundException occurs, such as a missing method or an empty id array.
     */
    public static String getImsiBySlot(int slot) {
        TelephonyManager telephonyManager = (TelephonyManager) Global.gContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        try {
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method method = subscriptionManagerClass.getMethod("getSubId", int.class);

            // The getSubscriberId overload is chosen to match the id type: int above API 21, long
            // otherwise.
            if (Build.VERSION.SDK_INT > 21) {
                int[] subIds = (int[]) method.invoke(telephonyManager, slot);

                method = TelephonyManager.class.getMethod("getSubscriberId", int.class);
                // Only the first subscription id for the slot is used; an empty array throws and
                // the result stays "".
                Object obj = method.invoke(telephonyManager, subIds[0]);
                if (obj != null) {
                    imsi = obj.toString();
                }
            } else {
                long[] subIds = (long[]) method.invoke(telephonyManager, slot);
                method = TelephonyManager.class.getMethod("getSubscriberId", long.class);
                Object obj = method.invoke(telephonyManager, subIds[0]);
                if (obj != null) {
                    imsi = obj.toString();
                }
            }
            Log.i(LOG_TAG, "getImsiBySlot " + slot + ": " + imsi);
        } catch (Exception e) {
            // Only a missing SubscriptionManager class starts the fallback chain; if every
            // fallback fails and the default reader is off, the result is ERROR_IMSI.
            if (e instanceof ClassNotFoundException) {
                imsi = getImsiByGT(slot);
                if (ERROR_IMSI.equals(imsi)) {
                    imsi = getImsiByMTK(slot);
                    if (ERROR_IMSI.equals(imsi)) {
                        if (sUseDefaultImsiGetMethod) {
                            imsi = getPhoneImsi();
                        } else {
                            imsi = ERROR_IMSI;
                        }
                    }
                }
            }
            Log.e(LOG_TAG, "getImsiBySlot: " + slot, e);
        }

        return imsi;
    }

    /**
     * Any exception leaves ERROR_IMSI; a null from the reflected call is returned as null, which
     * ends the chain in getImsiBySlot because it is not ERROR_IMSI.
     */
    private static String getImsiByGT(int slot) {
        String imsi = ERROR_IMSI;
        try {
            @SuppressWarnings("rawtypes")
            Class c;
            c = Class.forName("android.telephony.MSimTelephonyManager");
            Object msm = Global.gContext.getSystemService("phone_msim");
            @SuppressWarnings("unchecked")
            Method ms = c.getMethod("getSubscriberId", new Class[] {int.class});
            imsi = (String) ms.invoke(msm, slot);
        } catch (Exception e) {

        }

        Log.e(LOG_TAG, "getImsiByGT: " + imsi);
        return imsi;
    }

    private static String getImsiByMTK(int slot) {
        String imsi = ERROR_IMSI;
        try {
            TelephonyManager tm = (TelephonyManager) Global.gContext.getSystemService("phone");
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("com.android.internal.telephony.Phone");
            // The field name is built from the slot, so slot 1 reads GEMINI_SIM_1, and that
            // field's value is passed to getSubscriberIdGemini.
            Field simField = c.getField("GEMINI_SIM_" + slot);
            simField.setAccessible(true);
            Method m = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
            imsi = (String) m.invoke(tm, simField.get(null));
        } catch (Exception e) {

        }
        Log.e(LOG_TAG, "getImsiByMTK: " + imsi);
        return imsi;
    }

    /**
     * Reads the default subscription's IMSI and turns null into "".
     */
    public static String getPhoneImsi() {
        String imsi = tm.getSubscriberId();
        Log.d(LOG_TAG, "getPhoneImsi: " + imsi);
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * Slot 0 reads ERROR_IMSI only when SubscriptionManager is missing and both vendor readers
     * fail. If the default IMSI then passes isJtResource, the default reader is turned on and the
     * method returns true. Otherwise it shows a dialog whose button ends the process, and returns
     * false.
     */
    public static boolean checkSlotUseful(Context context) {
        if (SlotUtils.ERROR_IMSI.equals(SlotUtils.getImsiBySlot(0))) {
            if (SimUtil.isJtResource(getPhoneImsi())) {
                sUseDefaultImsiGetMethod = true;
            } else {
                DialogHelp.getMessageDialog(context, context.getString(R.string.check_slot_useful), false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });
                return false;
            }
        }
        return true;
    }

}
