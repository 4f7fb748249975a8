/*
 * Sets up the process-wide state in Global when the app starts: the application context, an MCC
 * map, the notification manager and the slot helpers. It then restores the saved device profile,
 * records the version name and the current network's MCC, and binds the UIM service.
 * Global.gContext is assigned first because bindUimService, called last, binds through it.
 */
package com.torleren.gomecard;

import android.app.Application;
import android.text.TextUtils;

import com.torleren.gomecard.models.RegisterCardResponse;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.MccMap;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SlotUtils;
import com.torleren.gomecard.utils.SuperNotificationManager;
import com.torleren.gomecard.utils.VersionUtils;

public class GomeCardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Global.gContext = getApplicationContext();
        Global.mccMap = new MccMap();
        Global.superNotificationManager = new SuperNotificationManager(this);
        SlotUtils.init();

        // The profile is stored as JSON text; when it is empty the card is not registered,
        // deviceProfile stays null and getBaseJson returns null.
        String profile = Settings.getDeviceProfile();
        if (!TextUtils.isEmpty(profile)) {
            Global.deviceProfile = Global.getGson().fromJson(profile, RegisterCardResponse.class);
        }
        Global.appVersionName = VersionUtils.getAppVersionName();

        // The first three characters are taken as the MCC, e.g. "46001" gives "460"; a null or
        // shorter string leaves currentMCC at its empty default.
        String operator = SlotUtils.tm.getNetworkOperator();
        if (operator != null && operator.length() >= 3) {
            Global.currentMCC = operator.substring(0, 3);
        }
        Global.bindUimService();
    }
}
