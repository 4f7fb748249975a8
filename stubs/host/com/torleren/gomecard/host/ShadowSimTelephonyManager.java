/*
 * Stand-in for the phone's telephony of the SIM slots: answers getSubscriberId(int subId) and
 * hasIccCard(int slot), which Robolectric does not shadow, from SimSlots.
 */
package com.torleren.gomecard.host;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowSimTelephonyManager extends ShadowTelephonyManager {

    @Implementation
    protected String getSubscriberId(int subId) {
        // Here sub ID is slot + 1, unlike Android.
        return subId >= 1 && subId <= 2 ? SimSlots.imsis[subId - 1] : null;
    }

    @Implementation
    protected boolean hasIccCard(int slot) {
        return slot >= 0 && slot <= 1 && SimSlots.imsis[slot] != null;
    }
}
