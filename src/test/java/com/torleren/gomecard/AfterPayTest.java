/*
 * Robolectric tests for enabling a bought plan, using the fake server, soft SIM and helpers
 * inherited from HostedTest, with SimSlots holding the IMSI in each slot. The first test places
 * and pays an order, opens the after-payment page, taps enable on the bought plan and picks the
 * second SIM in the dialog. It then checks the stored IMSI, its soft SIM entry, the slot content,
 * and where the back button leads. The second test stores resources for two orders directly and
 * checks that enabling a second plan on slot 0 returns slot 1 to its earlier IMSI.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torleren.gomecard.activites.AfterPayActivity;
import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.models.ImsiResource;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.UimConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AfterPayTest extends HostedTest {

    @Test
    public void enablingStoresTheImsiInTheSoftSimAndEnablesItOnTheChosenSlot() {
        register();
        // Slot 1 starts with an IMSI of its own, which the enable flow replaces.
        SimSlots.put(1, "460001234567890");
        Global.currentMCC = "440";
        // Places and pays an order on the fake server for this device, then loads orders so the
        // cache holds it.
        int orderId = server.placeOrder(Global.deviceProfile.cardDeviceId, 101, 3);
        server.confirmPayment(orderId);
        Global.loadOrders();
        idle();
        OrderModel order = Global.getCachedOrders().orders[0];

        AfterPayActivity page = Robolectric.buildActivity(AfterPayActivity.class,
                new Intent().putExtra("plan", order.dataPlan.toString())).setup().get();
        idle();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // Four rows in all; only the first three titles are compared.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("[日本不限流量（3天）, 推荐套餐, 英国不限流量]", rows(list).subList(0, 3).toString());

        // The first row is the bought plan, so its button offers "启用" rather than a purchase.
        View bought = list.getChildAt(0);
        assertEquals("启用", ((TextView) bought.findViewById(R.id.purchase_btn_text)).getText().toString());
        bought.findViewById(R.id.purchase_button).performClick();
        // The second SIM entry in the dialog corresponds to slot index 1, checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.sim_name_2).performClick();
        idle();

        String imsi = Settings.getOrderImsi(orderId);
        // The IMSI is a fixed prefix plus the order id padded to ten digits, e.g. order 42 gives
        // "234500000000042".
        assertEquals(String.format("23450%010d", orderId), imsi);
        assertEquals(UimConstants.LOCAL_IMSI, softSim.findImsi(imsi));
        // The new IMSI has taken slot 1's place.
        assertEquals(imsi, SimSlots.get(1));
        assertTrue(Global.isEnabled(orderId));

        // Drains the activities started so far, so the next read sees only the one started by the
        // back button.
        while (shadowOf((Application) Global.gContext).getNextStartedActivity() != null) {
            // the main page that enabling went back to
        }
        page.findViewById(R.id.back).performClick();
        // The back button asks for page 1 of the main page.
        assertEquals(1, shadowOf((Application) Global.gContext).getNextStartedActivity().getIntExtra("page", -1));
    }

    @Test
    public void startingAnotherPlanDisablesTheOneStillBeingEnabled() {
        register();
        idle();
        SimSlots.put(1, "460001234567890");
        // IMSIs follow the same prefix-plus-id pattern as in the first test, e.g. 777 gives
        // "234500000000777".
        for (int orderId = 777; orderId <= 778; orderId++) {
            ImsiResource resource = new ImsiResource();
            resource.imsi = "234500000000" + orderId;
            resource.ki = "00112233445566778899aabbccddeeff";
            resource.opc = "ffeeddccbbaa99887766554433221100";
            assertTrue(SimUtil.storeImsiResource(orderId, resource));
        }
        // Plan 777 goes to slot 1 while plan 778 goes to slot 0.
        SimUtil.enablePlan(777, 1);
        SimUtil.enablePlan(778, 0);
        // Enabling 778 gave slot 1 back its earlier IMSI and put 778's IMSI in slot 0.
        assertEquals("460001234567890", SimSlots.get(1));
        assertEquals("234500000000778", SimSlots.get(0));
    }
}
