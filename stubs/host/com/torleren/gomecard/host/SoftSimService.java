/*
 * Stand-in for the phone's soft-SIM service (the app's IUimService): keeps the IMSI resources in
 * memory; enabling one on a slot puts its IMSI in that slot of SimSlots, as the phone would.
 * Hand it to the app's bindService with install().
 */
package com.torleren.gomecard.host;

import android.content.ComponentName;

import com.torleren.gomecard.IUimService;
import com.torleren.gomecard.utils.UimConstants;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class SoftSimService extends IUimService.Stub {
    /** imsi -> expiration time, and whether it is a pilot IMSI. */
    public final Map<String, Long> expirations = new HashMap<>();
    private final Map<String, Boolean> pilots = new HashMap<>();
    private final String[] replaced = new String[2];

    public static SoftSimService install() {
        SoftSimService service = new SoftSimService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.redtea.uimservice", "UimService"), service);
        return service;
    }

    @Override
    public int enableLocalCard(int slot, String imsi) {
        if (!expirations.containsKey(imsi)) {
            return UimConstants.FAILURE;
        }
        replaced[slot] = SimSlots.get(slot);
        SimSlots.put(slot, imsi);
        return UimConstants.SUCCESS;
    }

    @Override
    public int disableCard(int slot) {
        SimSlots.put(slot, replaced[slot]);
        replaced[slot] = null;
        return UimConstants.SUCCESS;
    }

    @Override
    public int addImsi(String imsi, String ki, String opc, String iccid, String apn, int rat, String hplmn,
                       List<String> rplmn, List<String> fplmn, int simType, int encryptionMode,
                       boolean isPilot, long expirationTime) {
        if (imsi == null || ki == null || opc == null) {
            return UimConstants.FAILURE;
        }
        expirations.put(imsi, expirationTime);
        pilots.put(imsi, isPilot);
        return UimConstants.SUCCESS;
    }

    @Override
    public int updateImsiExpirationTime(String imsi, long expirationTime) {
        if (!expirations.containsKey(imsi)) {
            return UimConstants.FAILURE;
        }
        expirations.put(imsi, expirationTime);
        return UimConstants.SUCCESS;
    }

    @Override
    public int removeImsi(String imsi) {
        pilots.remove(imsi);
        return expirations.remove(imsi) == null ? UimConstants.FAILURE : UimConstants.SUCCESS;
    }

    @Override
    public int clearImsi(boolean removePilot) {
        for (String imsi : new HashMap<>(pilots).keySet()) {
            if (removePilot || !pilots.get(imsi)) {
                removeImsi(imsi);
            }
        }
        return UimConstants.SUCCESS;
    }

    @Override
    public int findImsi(String imsi) {
        if (!expirations.containsKey(imsi)) {
            return UimConstants.NOT_FOUND;
        }
        return pilots.get(imsi) ? UimConstants.PILOT_IMSI : UimConstants.LOCAL_IMSI;
    }
}
