/*
 * Handles push broadcasts: onReceive reads an int "action" extra and either decodes a UTF-8
 * payload for parsePushMsg, logs delivery feedback fields, or starts device registration when a
 * client id arrives and no card device id is stored. parsePushMsg deserializes the payload with
 * the shared Gson into PushMsgModel and branches on its type: NOTIFICATION builds a tap target and
 * posts through Global.superNotificationManager, TRANSMISSION with ORDER_EXPIRE tears down the
 * expired order's SIM state through SimUtil, and POPUP or other types are ignored.
 */
package com.torleren.gomecard.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.gomecard.MainActivity;
import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.models.LocationModel;
import com.torleren.gomecard.models.PushMsgModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.SimUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PushMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Action codes other than the three cases below fall through the switch and are ignored.
        switch (bundle.getInt("action")){
            // message payload
            case 10001:
                // A missing payload byte array is skipped without parsing or logging.
                byte[] payload = bundle.getByteArray("payload");
                if(null != payload){
                    String data = null;
                    try {
                        // Decoded as UTF-8 because Gson reads it as JSON text; UTF-8 is a charset
                        // every Java platform must support, so the checked exception is only
                        // required by this constructor overload.
                        data = new String(payload, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.e("receive", data);
                    parsePushMsg(data);
                }
                break;
            // feedback
            case 10006:
                // Feedback fields are only logged; nothing else reads them.
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String actionid = bundle.getString("actionid");
                String result = bundle.getString("result");
                long timestamp = bundle.getLong("timestamp");
                Log.d("Columbus.vivo", "appid = " + appid);
                Log.d("GetuiSdkDemo", "taskid = " + taskid);
                Log.d("Columbus.vivo", "actionid = " + actionid);
                Log.d("Columbus.vivo", "result = " + result);
                Log.d("GetuiSdkDemo", "timestamp = " + timestamp);
                break;
            // client id
            case 10002:
                String cid = bundle.getString("clientid");
                // Registration runs only when no device profile exists or its cardDeviceId is null
                // or empty, so client-id broadcasts after a successful registration do nothing
                // beyond the log line; the received cid is not passed to registerDevice.
                if (Global.deviceProfile == null || TextUtils.isEmpty(Global.deviceProfile.cardDeviceId)) {
                    Global.registerDevice();
                }
                Log.e("receiver","clientId::" + cid);
                break;
        }

    }

    private void parsePushMsg(String data) {
        // The whole payload maps onto PushMsgModel; action and msg come back null when absent from
        // the JSON, which the branches below check before use.
        PushMsgModel pushMsgModel = Global.getGson().fromJson(data, PushMsgModel.class);
        String pushType = pushMsgModel.type;
        PushMsgModel.ActionEntity action = pushMsgModel.action;
        PushMsgModel.MessageEntity message = pushMsgModel.msg;

        switch (pushType) {
            case PushMsgModel.NOTIFICATION:
                // Starts as an empty Intent so the pending intent below still has a target when
                // the command is missing, is OPEN_PROFILE_PAGE or OPEN_ORDER_PAGE, or is unknown.
                Intent intent = new Intent();
                // Collects the pushed mcc entries, which are only read by the
                // PRENOTIFY_ORDER_EXPIRE check below.
                List<String> mccList = new ArrayList<>();
                // Every check must pass before action.params is read; otherwise the empty intent
                // and empty list are used.
                if (action != null && !TextUtils.isEmpty(action.command) && action.params != null) {
                    switch (action.command) {
                        case PushMsgModel.ActionEntity.OPEN_HOME_PAGE:
                            Log.d("PushMsgReceiver", "Receive push cmd open home page");
                            intent = new Intent(Global.gContext, MainActivity.class);
                            break;
                        case PushMsgModel.ActionEntity.OPEN_LOCATION_DETAIL:
                            intent = new Intent(Global.gContext, LocationDetailActivity.class);
                            LocationModel locationModel = new LocationModel();
                            // The detail screen receives a LocationModel carrying only the id,
                            // serialized with the same Gson, under the "info" extra;
                            // Integer.parseInt turns "12" into 12 but throws NumberFormatException
                            // for a null or non-numeric locationId.
                            locationModel.id = Integer.parseInt(action.params.locationId);
                            intent.putExtra("info", Global.getGson().toJson(locationModel));
                            break;
                        case PushMsgModel.ActionEntity.OPEN_PROFILE_PAGE:
                        case PushMsgModel.ActionEntity.OPEN_ORDER_PAGE:
                        default:
                            break;
                    }
                    // mcc entries are copied for every command, not only those that open a screen.
                    if (action.params.mcc != null) {
                        for (String value : action.params.mcc) {
                            mccList.add(value);
                        }
                    }
                }
                // With request code 0 and FLAG_UPDATE_CURRENT, an equal existing PendingIntent is
                // reused and its extras replaced by this intent's, so an older location-detail
                // notification then opens the newest pushed location.
                PendingIntent pendingResultIntent = PendingIntent.getActivity(Global.gContext, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Nothing is shown unless the message has both a non-empty title and content.
                if (message != null && !TextUtils.isEmpty(message.title) && !TextUtils.isEmpty(message.content)) {
                    // This title acts as a marker, not display text: the pre-expiry notice is
                    // posted only when the name Global.mccMap returns for Global.currentMCC with
                    // "cn" appears in the pushed mcc list, so an empty list suppresses it.
                    if (message.title.equals("PRENOTIFY_ORDER_EXPIRE")) {
                        if (mccList.contains(Global.mccMap.getCountryName(Global.currentMCC, "cn"))) {
                            Global.superNotificationManager.notifyPreOrderExpire(pendingResultIntent);
                        }
                    } else {
                        // Any other title is shown as-is with its content, posted under the fixed
                        // id 2.
                        Notification notification = Global.superNotificationManager.createNotification("",
                                message.title, message.content, pendingResultIntent);
                        Global.superNotificationManager.notify(2, notification);
                    }
                }
                break;
            case PushMsgModel.TRANSMISSION:
                if (action != null && !TextUtils.isEmpty(action.command) && action.params != null) {
                    switch (action.command) {
                        case PushMsgModel.ActionEntity.ORDER_EXPIRE:
                            Log.d("PushMsgReceiver", "Receive push cmd expired");
                            // orderId arrives as a string; a null or non-numeric value throws
                            // NumberFormatException before any SIM state changes.
                            int expiredOrderId = Integer.parseInt(action.params.orderId);
                            String expiredImsi = action.params.imsi;
                            // Teardown order: an in-progress enable is stopped first, then an
                            // enabled plan for this order is disabled, and the IMSI is removed in
                            // every case even when neither check matched.
                            if(Global.isEnabling(expiredOrderId)){
                                SimUtil.stopEnabling();
                            }

                            if (Global.isEnabled(expiredOrderId)) {
                                SimUtil.disablePlan(expiredOrderId);
                            }

                            SimUtil.removeImsi(expiredImsi);

                            Log.d("PushMsgReceiver", "Update order " + expiredOrderId + " status to EXPIRED");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case PushMsgModel.POPUP:
            default:
                break;
        }
    }
}
