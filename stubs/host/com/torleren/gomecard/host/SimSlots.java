/*
 * Stand-in for the phone's SIM slots: which card (IMSI) stands in slot 0 and 1. The app reads a slot
 * through SubscriptionManager.getSubId (Robolectric's own shadow, fed here) and
 * TelephonyManager.getSubscriberId(int subId), which ShadowSimTelephonyManager answers from here.
 */
package com.torleren.gomecard.host;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class SimSlots {
    static final String[] imsis = new String[2];

    /** Puts a card in the slot; null takes it out, "-1" makes a slot the phone cannot read. */
    public static void put(int slot, String imsi) {
        imsis[slot] = imsi;
        List<SubscriptionInfo> infos = new ArrayList<>();
        for (int i = 0; i < imsis.length; i++) {
            if (imsis[i] != null) {
                infos.add(SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i).buildSubscriptionInfo());
            }
        }
        SubscriptionManager manager = (SubscriptionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(manager).setActiveSubscriptionInfoList(infos);
    }

    public static String get(int slot) {
        return imsis[slot];
    }

    public static void clear() {
        put(0, null);
        put(1, null);
    }
}
