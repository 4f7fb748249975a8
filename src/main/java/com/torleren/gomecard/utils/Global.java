/*
 * Process-wide static state and helpers shared by the app's screens. It holds the registered
 * device profile whose id and token go with each request, and it fetches orders and then suggested
 * plans, caching each one. It also runs the activation loop on the main thread and tracks which
 * order's soft SIM is enabled. Results reach the screens only through local broadcasts, so screens
 * register receivers for these actions. gContext must be set by the application before any helper
 * that uses it runs.
 */
package com.torleren.gomecard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torleren.gomecard.IUimService;
import com.torleren.gomecard.MainActivity;
import com.torleren.gomecard.R;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.models.OrdersResponse;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.models.PlansResponse;
import com.torleren.gomecard.models.RegisterCardResponse;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Global {
    private static final String LOG_TAG = "Global";
    /**
     * Sent as agentId both by getBaseJson and by registerDevice.
     */
    private static final int AGENT_ID = 1001;
    /**
     * With 100 ms between steps, 2000 steps means activation gives up after about 200 seconds.
     */
    public static final int ACTIVE_PROGRESS_MAX = 2000;
    private static final long ACTIVE_PROGRESS_STEP_MS = 100;
    /**
     * The bind intent is limited to this package, so only that app's service can answer it.
     */
    private static final String UIM_SERVICE_PACKAGE = "com.redtea.uimservice";

    public static Context gContext;
    public static RegisterCardResponse deviceProfile;
    public static Bundle gActivityOptions;
    public static int serviceStatus;
    public static String appVersionName = "";
    public static MccMap mccMap;
    public static String currentMCC = "";
    public static SuperNotificationManager superNotificationManager;
    public static long downloadReference;

    // activation of an order
    public static int activingOrderId;
    /**
     * Clearing this stops activeOrder's loop at its next tick.
     */
    public static boolean isActiving;
    public static boolean isAutoActiving;
    public static int activeProgress;
    public static String activingApn;

    // the soft-SIM service
    public static IUimService mService;
    public static int currentEnabledOrderId;
    public static int currentEnablingOrderId;
    public static long startEnableTime;
    public static String currentIMSI0;
    public static String currentIMSI1;
    public static boolean slot0Work;
    public static boolean slot1Work;
    /**
     * -1 means no slot is tracked; registerPhoneSignalListener sets it.
     */
    public static int currentSoftSimEnabledSlot = -1;

    private static Gson gson;
    /**
     * Tied to the main looper, so the activation loop and its broadcasts run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A HashSet ignores duplicates, so adding an order twice and then removing it once leaves it
     * absent.
     */
    private static final HashSet<Integer> getIMSIOrders = new HashSet<>();
    private static final HashSet<Integer> expiredOrders = new HashSet<>();
    private static PhoneStateListener phoneSignalListener;

    /**
     * mService is null until the bind completes and again after the service disconnects, so
     * callers must check it.
     */
    private static final ServiceConnection uimConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IUimService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Created lazily once and shared by all JSON parsing and writing.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The fields every request carries; null while the card is not registered.
     */
    public static JSONObject getBaseJson() {
        // A null return means the card is not registered; loadOrders checks for it and sets
        // notRegistered instead of posting.
        if (deviceProfile == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceProfile.cardDeviceId);
            jsonObject.put("token", deviceProfile.token);
            jsonObject.put("agentId", AGENT_ID);
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            Log.e(LOG_TAG, "Json exception", e);
        }
        return jsonObject;
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(gContext, id);
    }

    public static String getString(int id) {
        return gContext.getString(id);
    }

    public static void bindUimService() {
        // The action is the interface's class name. If no service matches, bindService returns
        // false, which is ignored here, and mService stays null.
        Intent intent = new Intent(IUimService.class.getName()).setPackage(UIM_SERVICE_PACKAGE);
        gContext.bindService(intent, uimConnection, Context.BIND_AUTO_CREATE);
    }

    private static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(gContext).sendBroadcast(intent);
    }

    /**
     * Orders are fetched first, and suggestions are fetched only after orders succeed; each result
     * is cached and then announced with its own broadcast.
     */
    public static void loadOrders() {
        new RequestServerTask<OrdersResponse>(OrdersResponse.class) {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = getBaseJson();
                if (jsonObject == null) {
                    notRegistered = true;
                    return null;
                }
                return HttpUtils.post(NetworkConstants.ORDERS_URL, jsonObject);
            }

            @Override
            protected void onSuccess(OrdersResponse result) {
                CacheUtils.saveToCache("orders", result);
                sendBroadcast(new Intent("redtea.orders_update"));
                loadSuggests();
            }
        }.start();
    }

    private static void loadSuggests() {
        new RequestServerTask<PlansResponse>(PlansResponse.class) {
            @Override
            protected String requestServer() {
                // Runs only after loadOrders succeeded, which required a profile when the orders
                // were requested.
                return HttpUtils.post(NetworkConstants.SUGGESTS_URL, getBaseJson());
            }

            @Override
            protected void onSuccess(PlansResponse result) {
                CacheUtils.saveToCache("suggests", result);
                sendBroadcast(new Intent("redtea.suggests_update"));
            }
        }.start();
    }

    public static OrdersResponse getCachedOrders() {
        String data = CacheUtils.loadFromCache("orders");
        // Returns null when nothing is cached, so callers must handle null.
        return TextUtils.isEmpty(data) ? null : getGson().fromJson(data, OrdersResponse.class);
    }

    public static PlansResponse getCachedSuggests() {
        String data = CacheUtils.loadFromCache("suggests");
        return TextUtils.isEmpty(data) ? null : getGson().fromJson(data, PlansResponse.class);
    }

    /**
     * Registers the card in the saved slot with the server.
     */
    public static void registerDevice() {
        // The IMSI is read on the calling thread, before the task starts, from the slot that
        // SIMInPutActivity saved.
        final String imsi = SlotUtils.getImsiBySlot(Settings.getSlotIndex());
        new RequestServerTask<RegisterCardResponse>(RegisterCardResponse.class) {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imsi", imsi);
                    jsonObject.put("agentId", AGENT_ID);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Json exception", e);
                }
                return HttpUtils.post(NetworkConstants.REGISTER_CARD, jsonObject);
            }

            @Override
            protected void onSuccess(RegisterCardResponse result) {
                deviceProfile = result;
                // The application's onCreate reads this text back with Gson.fromJson, so it has to
                // be the JSON form of the response.
                Settings.saveDeviceProfile(result.toString());
                // SIMInPutActivity waits for this broadcast to move on.
                sendBroadcast(new Intent("redtea.registerd"));
            }
        }.start();
    }

    public static String getCurrentSlot() {
        // The first slot constant maps to the "one" string and the second to "two"; any other
        // saved index gives an empty string.
        switch (Settings.getSlotIndex()) {
            case UimConstants.UIM_SLOT0:
                return getString(R.string.number_one);
            case UimConstants.UIM_SLOT1:
                return getString(R.string.number_two);
            default:
                return "";
        }
    }

    /**
     * Waits for the activated order's IMSI to reach a slot, reporting the progress.
     */
    public static void activeOrder(final int orderId) {
        // Starting with a new id makes a runnable still queued for the previous order stop at its
        // guard, because activingOrderId has changed.
        activingOrderId = orderId;
        isActiving = true;
        isAutoActiving = false;
        activeProgress = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Other code can cancel by clearing isActiving or by starting a different order.
                if (!isActiving || activingOrderId != orderId) {
                    return;
                }
                // Each tick checks whether the IMSI saved for the order is in a slot; success and
                // timeout both clear isActiving and stop rescheduling.
                if (SimUtil.hasLocalImsi(Settings.getOrderImsi(orderId))) {
                    isActiving = false;
                    sendBroadcast(new Intent("redtea.actived.success"));
                } else if (activeProgress >= ACTIVE_PROGRESS_MAX) {
                    isActiving = false;
                    sendBroadcast(new Intent("redtea.actived.fail"));
                } else {
                    // The progress counts ticks, so a screen receiving e.g. 1000 can show it as
                    // halfway to ACTIVE_PROGRESS_MAX.
                    activeProgress++;
                    Intent intent = new Intent("redtea.activing.order");
                    intent.putExtra("order_progress", activeProgress);
                    sendBroadcast(intent);
                    handler.postDelayed(this, ACTIVE_PROGRESS_STEP_MS);
                }
            }
        });
    }

    public static String getRestTime(OrderModel order) {
        // The remaining time is the plan length in ms minus the time since startDate. E.g. a 3-day
        // plan started 1 day, 2 h and 5 min ago leaves 1 day, 21 h and 55 min, and the text reads
        // time_left, 1, day, 21, hour, 55, minute.
        long rest = order.dataPlan.days * 24L * 3600 * 1000 - (System.currentTimeMillis() - order.dataPlan.startDate);
        // Integer division drops the seconds, and an expired plan is clamped to 0 minutes, so
        // minutes are always shown while zero days or hours are left out.
        long minutes = Math.max(0, rest / 60000);
        long d = minutes / (24 * 60);
        long h = minutes % (24 * 60) / 60;
        long m = minutes % 60;
        StringBuilder builder = new StringBuilder(getString(R.string.time_left));
        if (d > 0) {
            builder.append(d).append(getString(R.string.day));
        }
        if (h > 0) {
            builder.append(h).append(getString(R.string.hour));
        }
        builder.append(m).append(getString(R.string.minute));
        return builder.toString();
    }

    /**
     * An enabling plan counts as enabled once its IMSI stands in a slot.
     */
    public static boolean isEnabled(int orderId) {
        // Ids of 0 or below never count; 0 is the value currentEnablingOrderId takes when cleared.
        if (orderId <= 0) {
            return false;
        }
        // The change from enabling to enabled happens here, as a side effect of the query: once
        // the order's IMSI is in a slot, the enabling state is cleared and a signal listener
        // starts on the slot saved under "slot_" plus that IMSI, or -1 if none was saved.
        if (currentEnablingOrderId == orderId && SimUtil.hasLocalImsi(Settings.getOrderImsi(orderId))) {
            currentEnabledOrderId = orderId;
            currentEnablingOrderId = 0;
            startEnableTime = 0;
            registerPhoneSignalListener(Settings.getPrefs().getInt("slot_" + Settings.getOrderImsi(orderId), -1));
        }
        return currentEnabledOrderId == orderId;
    }

    public static boolean isEnabling(int orderId) {
        // isEnabled may promote the order during this call, in which case this returns false.
        return orderId > 0 && currentEnablingOrderId == orderId && !isEnabled(orderId);
    }

    public static boolean isInServiceArea(PlanModel plan) {
        // True only when the plan's mcc array contains the current network's MCC; a null plan or a
        // null list gives false.
        return plan != null && plan.mcc != null && Arrays.asList(plan.mcc).contains(currentMCC);
    }

    private static void registerPhoneSignalListener(final int slot) {
        // Removing the previous listener first keeps at most one listener registered.
        unregisterPhoneSignalListener();
        currentSoftSimEnabledSlot = slot;
        phoneSignalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // These flags are set on every signal change, but they record only which slot was
                // given, not the measured strength.
                slot0Work = slot == UimConstants.UIM_SLOT0;
                slot1Work = slot == UimConstants.UIM_SLOT1;
            }
        };
        SlotUtils.tm.listen(phoneSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static void unregisterPhoneSignalListener() {
        if (phoneSignalListener != null) {
            // LISTEN_NONE stops the callbacks for this listener.
            SlotUtils.tm.listen(phoneSignalListener, PhoneStateListener.LISTEN_NONE);
            phoneSignalListener = null;
        }
    }

    public static void addGetIMSI(int orderId) {
        getIMSIOrders.add(orderId);
    }

    public static void removeGetIMSI(int orderId) {
        getIMSIOrders.remove(orderId);
    }

    public static void addExpired(int orderId) {
        expiredOrders.add(orderId);
    }

    public static void jumpToMainActivity(int page) {
        // "page" matches MainActivity.EXTRA_PAGE. The new-task flag is needed because gContext is
        // the application context, and CLEAR_TOP removes any activities above an existing
        // MainActivity in its task.
        Intent intent = new Intent(gContext, MainActivity.class);
        intent.putExtra("page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gContext.startActivity(intent);
    }
}
