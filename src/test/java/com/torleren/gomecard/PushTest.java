/*
 * Feeds push messages to the app as broadcasts carrying the push SDK's action. It checks what
 * follows from each: a shown notification and the page it opens, the stopping of an expired
 * order's IMSI, and registration when a client id arrives. Each broadcast is followed by idle() so
 * the receiver's work has run before the asserts.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.models.ImsiResource;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.UimConstants;

import org.junit.Test;

public class PushTest extends HostedTest {

    /**
     * Action 10001 carries a message payload as bytes; 10002, used below, carries a client id
     * instead.
     */
    private static void push(String json) {
        Intent intent = new Intent("com.igexin.sdk.action.gomecard").putExtra("action", 10001)
                .putExtra("payload", json.getBytes());
        Global.gContext.sendBroadcast(intent);
        idle();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) Global.gContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are read under id 2. A later one shown under that id replaces the earlier
        // one, which the expiry checks below rely on.
        return shadowOf(manager).getNotification(2);
    }

    @Test
    public void notificationsOpenTheirPageAndExpiryNoticesOnlyInAListedCountry() {
        register();
        push("{\"type\":\"NOTIFICATION\",\"action\":{\"command\":\"OPEN_LOCATION_DETAIL_PAGE\",\"params\":{\"locationId\":\"3\"}},"
                + "\"msg\":{\"title\":\"英国特惠\",\"content\":\"英国套餐限时优惠\"}}");
        Notification shown = notification();
        // The title is the message title after a "国美卡：" prefix, and tapping opens the location
        // page for the locationId in the params.
        assertEquals("国美卡：英国特惠", shadowOf(shown).getContentTitle().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LocationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("info").contains("\"id\":3"));

        // Expiry notices list country names. The current MCC 440 is Japan, so a notice listing
        // only Thailand is dropped and the UK notice stays. One listing Japan is shown with a
        // title naming Japan's plan and opens the main page.
        Global.currentMCC = "440";
        String expiry = "{\"type\":\"NOTIFICATION\",\"action\":{\"command\":\"OPEN_HOME_PAGE\",\"params\":{\"mcc\":[\"%s\"]}},"
                + "\"msg\":{\"title\":\"PRENOTIFY_ORDER_EXPIRE\",\"content\":\"即将到期\"}}";
        push(String.format(expiry, "泰国"));
        assertEquals("国美卡：英国特惠", shadowOf(notification()).getContentTitle().toString());
        push(String.format(expiry, "日本"));
        assertEquals("国美卡：日本套餐即将到期", shadowOf(notification()).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anExpiredOrderIsStoppedAndItsImsiRemoved() {
        register();
        ImsiResource resource = new ImsiResource();
        resource.imsi = "234500000000777";
        resource.ki = "00112233445566778899aabbccddeeff";
        resource.opc = "ffeeddccbbaa99887766554433221100";
        // The order's IMSI resource is stored and enabled in slot 1, so there is a running plan to
        // stop.
        assertTrue(SimUtil.storeImsiResource(777, resource));
        SimUtil.enablePlan(777, 1);
        assertTrue(Global.isEnabled(777));

        // An ORDER_EXPIRE transmission disables the order, empties slot 1 and removes the IMSI
        // from the soft SIM.
        push("{\"type\":\"TRANSMISSION\",\"action\":{\"command\":\"ORDER_EXPIRE\",\"params\":{\"orderId\":\"777\",\"imsi\":\"234500000000777\"}}}");
        assertFalse(Global.isEnabled(777));
        assertNull(SimSlots.get(1));
        assertEquals(UimConstants.NOT_FOUND, softSim.findImsi("234500000000777"));
    }

    @Test
    public void aClientIdWhileUnregisteredRegistersTheCard() {
        // The card is in slot 0 and its slot is saved, but there is no device profile yet. The
        // client id therefore triggers registration, and the profile is saved with its token.
        SimSlots.put(0, JT_IMSI);
        Settings.saveSlotIndex(0);
        Global.gContext.sendBroadcast(new Intent("com.igexin.sdk.action.gomecard").putExtra("action", 10002)
                .putExtra("clientid", "cid-1"));
        idle();
        assertNotNull(Global.deviceProfile);
        assertTrue(Settings.getDeviceProfile().contains(Global.deviceProfile.token));
    }
}
