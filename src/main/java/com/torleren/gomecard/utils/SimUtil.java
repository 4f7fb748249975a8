/*
 * Switches the device between stored plans through the remote service in Global.mService, and
 * tracks which order is enabling or enabled in Global fields. storeImsiResource registers an IMSI
 * with the service and saves a two-way order-id/IMSI mapping in shared preferences, which the
 * other methods read. enablePlan finds the IMSI for an order, tears down any plan that is enabling
 * or enabled, and asks the service to enable it in a slot. It saves that slot under "slot_"+imsi
 * and arms a timer that disables the plan if it is still not enabled after 230 seconds.
 * disablePlan reads the saved slot back to disable the card and reset the Global slot state, and
 * each state change ends in a broadcast so listeners can refresh.
 */
package com.torleren.gomecard.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.torleren.gomecard.R;
import com.torleren.gomecard.models.ImsiResource;

import java.util.Timer;
import java.util.TimerTask;

public class SimUtil {

    public static final String LOG_TAG = SimUtil.class.getSimpleName();
    /**
     * Holds at most one pending enable timeout, because each enablePlan cancels the earlier timer
     * before creating a new one.
     */
    public static Timer timer;

    /**
     * Stop the plan being enabled
     */
    public static void stopEnabling() {
        Log.i(LOG_TAG, "stop enableing");
        // An order id above zero means a plan is enabling and 0 means none, so the service is only
        // called when a plan is in progress.
        if (Global.currentEnablingOrderId > 0) {
            disablePlan(Global.currentEnablingOrderId);
        }

        // The reset and broadcast run even when nothing was enabling, so calling this always
        // leaves the enabling state empty.
        Global.currentEnablingOrderId = 0;
        Global.startEnableTime = 0;

        LocalBroadcastManager
                .getInstance(Global.gContext)
                .sendBroadcast(new Intent("redtea.operator_plan"));
    }

    /**
     * The orderId must already have a stored IMSI from storeImsiResource; the slot is passed to
     * the service and remembered for disablePlan.
     */
    public static void enablePlan(final int orderId, int slot) {
        SharedPreferences prefs = Settings.getPrefs();
        String imsi = prefs.getString(String.valueOf(orderId), null);

        // A result of 0 from the service (UimConstants.NOT_FOUND) means the order's IMSI is gone;
        // -1 (no service or remote error) is not 0, so it goes on to the else branch.
        if (SimUtil.findImsi(imsi) == 0) {
            Utils.showToast(Global.gContext.getString(R.string.order_expired_please_purchase_again));
        } else {
            // Logs the current call stack to trace which caller started the plan; no exception is
            // thrown.
            Log.d(LOG_TAG, Log.getStackTraceString(new Throwable()));

            // Disable current plan before enable other plan
            if (Global.currentEnabledOrderId > 0 || Global.currentEnablingOrderId > 0) {
                // The enabling plan is stopped before the enabled one, and each teardown is
                // followed by a 2-second sleep on the calling thread before the next service call.
                if (Global.currentEnablingOrderId > 0) {
                    stopEnabling();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (Global.currentEnabledOrderId > 0) {
                    disablePlan(Global.currentEnabledOrderId);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // With no stored IMSI or no service nothing is enabled, but the broadcast below is
            // still sent.
            if (imsi != null && Global.mService != null) {
                Log.d(LOG_TAG, "Start plan:" + imsi);

                try {
                    SharedPreferences.Editor editor = Settings.getPrefs().edit();
                    // The slot is saved before enabling so disablePlan can later find which slot
                    // holds this IMSI.
                    editor.putInt("slot_" + imsi, slot);
                    editor.apply();

                    if (Global.mService != null) {
                        Global.mService.enableLocalCard(slot, imsi);
                    }

                    // The order now counts as enabling, not enabled; the timeout below checks
                    // Global.isEnabled to see whether it has since become enabled.
                    Global.currentEnabledOrderId = 0;
                    Global.currentEnablingOrderId = orderId;
                    // elapsedRealtime counts from boot and is unaffected by wall-clock changes.
                    Global.startEnableTime = SystemClock.elapsedRealtime();

                    // Cancelling the earlier timer keeps a previous order's timeout from firing
                    // after a new plan is started.
                    if (timer != null) {
                        timer.cancel();
                    }

                    timer = new Timer();
                    // Fires once, 230000 ms (3 min 50 s) after enabling starts.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the timer's own thread, so the check and disable
                            // are posted to the main looper and run on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!Global.isEnabled(orderId)) {
                                        SimUtil.disablePlan(orderId);
                                    }
                                }
                            });
                        }
                    }, 230000L);

                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On a remote error the enabling order, start time and timer are not set, so
                    // no timeout is armed.
                    Toast.makeText(Global.gContext, R.string.enable_fail, Toast.LENGTH_LONG).show();
                }
            }

            // Sent on every path of this branch, including when nothing was enabled.
            LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(new
                    Intent("redtea.operator_plan"));
        }
    }

    /**
     * Returns the service's disableCard result, or UimConstants.FAILURE (1) when there is no
     * stored IMSI, no service, no valid saved slot, or a remote error.
     */
    public static int disablePlan(int orderId) {

        Log.d(LOG_TAG, Log.getStackTraceString(new Throwable()));

        int ret = UimConstants.FAILURE;

        SharedPreferences prefs = Settings.getPrefs();
        String imsi = prefs.getString(String.valueOf(orderId), null);

        if (imsi != null && Global.mService != null) {
            Log.d(LOG_TAG, "Stop plan:" + imsi);

            try {
                // The slot defaults to -1 when enablePlan never saved one for this IMSI; then
                // disableCard is skipped, but the slot fields below are still reset.
                int slot = Settings.getPrefs().getInt("slot_" + imsi, -1);
                if (slot == UimConstants.UIM_SLOT0 || slot == UimConstants.UIM_SLOT1) {
                    if (Global.mService != null) {
                        ret = Global.mService.disableCard(slot);
                    }
                    // Only the cached IMSI of the slot that was disabled is cleared.
                    if (slot == UimConstants.UIM_SLOT0) {
                        Global.currentIMSI0 = null;
                    } else {
                        Global.currentIMSI1 = null;
                    }
                }
                Global.unregisterPhoneSignalListener();
                Global.slot0Work = false;
                Global.slot1Work = false;
                Global.currentSoftSimEnabledSlot = -1;
            } catch (RemoteException e) {
                e.printStackTrace();
                Toast.makeText(Global.gContext, R.string.disable_fail, Toast.LENGTH_LONG).show();
            }
        }

        // Cleared even when disabling failed or was skipped, so the app always treats no plan as
        // enabled afterwards.
        Global.currentEnabledOrderId = 0;

        final Intent intent = new Intent("redtea.operator_plan");
        // The same intent with action 0 goes to both the local broadcast manager and the
        // system-wide broadcast, so receivers on either side see it.
        intent.putExtra("action", 0);
        LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(intent);
        Global.gContext.sendBroadcast(intent);
        return ret;
    }

    /**
     * Returns true only when the service's addImsi returns 0. For example, order 42 with IMSI X
     * then writes "42" -> X and X -> 42 to preferences.
     */
    public static boolean storeImsiResource(int orderId, ImsiResource resource) {
        // "usim" in any letter case maps to 1; any other value, including null, maps to 0.
        int simtype = "usim".equalsIgnoreCase(resource.simtype) ? 1 : 0;

        // It stays -1 when there is no service or addImsi throws, which makes the method return
        // false.
        int res = -1;
        if (Global.mService != null) {
            try {
                res = Global.mService.addImsi(resource.imsi, resource.ki, resource.opc,
                        resource.iccid, resource.apn, resource.rat,
                        resource.hplmn, resource.rplmn, resource.fplmn,
                        simtype, resource.encryptionMode, false, resource.expiredTime);
                Log.i(LOG_TAG, "Add imsi " + resource.imsi + " with expiration time " +
                        resource.expiredTime + " " + (res == 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (res != 0) {
            Log.e(LOG_TAG, "Store imsi failed");
            return false;
        } else {
            SharedPreferences prefs = Settings.getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(String.valueOf(orderId), resource.imsi);
            editor.putInt(resource.imsi, orderId);
            editor.apply();

            // Runs only after a successful store.
            Global.removeGetIMSI(orderId);
            return true;
        }
    }

    /**
     * Returns true only when the service returns 0; a missing service, a nonzero result or a
     * remote error all give false.
     */
    public static boolean updateImsiExpirationTime(String imsi, long expirationTime) {
        if (Global.mService != null) {
            try {
                if (Global.mService.updateImsiExpirationTime(imsi, expirationTime) == 0) {
                    return true;
                }
            } catch (RemoteException e) {
                Log.i(LOG_TAG, "Update " + imsi + " expirationTime to " + expirationTime);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Does nothing without a service; a remote error is only printed.
     */
    public static void removeImsi(String imsi) {
        if (Global.mService != null) {
            try {
                Global.mService.removeImsi(imsi);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearImsi(boolean removePilot) {
        if (Global.mService != null) {
            try {
                Global.mService.clearImsi(removePilot);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes on the service's result; -1 (UimConstants.REMOTE_EXCEPTION) means no service or a
     * remote error.
     */
    public static int findImsi(String imsi) {
        if (Global.mService != null) {
            try {
                return Global.mService.findImsi(imsi);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static String lookupCard(int slot) {
        return "";
    }

    /**
     * Checks slot 0 and then slot 1, returning the first whose state is 0, or -1. For example, if
     * slot 0 holds another IMSI and slot 1 matches, it returns 1.
     */
    public static int getJtSlot() {
        int res = -1;
        for (int i = 0; i < 2; i++) {
            if (getImsiState(i) == 0) {
                res = i;
                break;
            }
        }

        return res;
    }

    /**
     * -1 means no IMSI was read (null or empty), 0 means it passes isJtResource, and 1 means any
     * other. ERROR_IMSI "-1" is not empty and fails isJtResource, so it gives 1.
     */
    public static int getImsiState(int slot) {
        int res = -1;
        String imsi = SlotUtils.getImsiBySlot(slot);
        if (imsi != null && !imsi.isEmpty()) {
            if (SimUtil.isJtResource(imsi)) {
                res = 0;
            } else {
                res = 1;
            }
        }
        return res;
    }

    /**
     * True only when both slots read as null or empty; a slot that reads ERROR_IMSI counts as
     * present.
     */
    public static boolean isEmptyImsi() {
        return getImsiState(0) == -1 && getImsiState(1) == -1;
    }

    /**
     * Needs an exact match with the IMSI read from slot 0 or slot 1; null or empty input gives
     * false.
     */
    public static boolean hasLocalImsi(String imsi) {
        if (imsi != null && !imsi.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                if (imsi.equals(SlotUtils.getImsiBySlot(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The imsi must not be null. Its length must be over 5, so a string of exactly the five prefix
     * characters returns false.
     */
    public static boolean isJtResource(String imsi) {
        if (imsi.length() > 5) {
            return imsi.substring(0, 5).equals("23450");
        } else {
            return false;
        }
    }
}
