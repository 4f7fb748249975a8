/*
 * Tests service rules that need no screen: how RequestServerTask reports answers, failures and
 * skipped requests, and what a plan costs for some days. It also covers how an order's new state
 * is cached and announced, how SIM slots are read, and whether a plan serves the current MCC.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.models.DiscountModel;
import com.torleren.gomecard.models.LocationsResponse;
import com.torleren.gomecard.models.OrdersResponse;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.SlotUtils;
import com.torleren.gomecard.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ServiceRulesTest extends HostedTest {

    /** Requests the destinations; records what the task was told. */
    private static class LocationsTask extends RequestServerTask<LocationsResponse> {
        /**
         * Callback names in call order, returned by run for comparison as a list string.
         */
        final List<String> calls = new ArrayList<>();
        final String url;
        /**
         * The value both failure callbacks return. Returning true stops the task's own toast, as
         * the toast counts below show.
         */
        final boolean handleFailures;

        LocationsTask(String url, boolean handleFailures) {
            super(LocationsResponse.class);
            this.url = url;
            this.handleFailures = handleFailures;
        }

        @Override
        protected String requestServer() {
            JSONObject json = Global.getBaseJson();
            // Without registration there is no base JSON, so the request is skipped by setting
            // notRegistered and returning null.
            if (json == null) {
                notRegistered = true;
                return null;
            }
            return HttpUtils.post(url, json);
        }

        @Override
        protected void onSuccess(LocationsResponse response) {
            calls.add("success " + response.locations.length);
        }

        @Override
        protected boolean onFailure(LocationsResponse response) {
            calls.add("failure " + response.errorMsg);
            return handleFailures;
        }

        @Override
        protected boolean onRequestFailure() {
            calls.add("no answer");
            return handleFailures;
        }

        @Override
        protected void onFinish() {
            calls.add("finish");
        }

        List<String> run() {
            // Starts the task and idles so the request and every callback have run before the list
            // is read.
            start();
            idle();
            return calls;
        }
    }

    @Test
    public void requestTasksAnswerFailAndSkipAsTheServerSays() {
        // Unregistered, only onFinish runs and no toast is shown.
        assertEquals("[finish]", new LocationsTask(NetworkConstants.LOCATIONS_URL, false).run().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        register();
        // Once registered, the locations answer lists 6 destinations.
        assertEquals("[success 6, finish]", new LocationsTask(NetworkConstants.LOCATIONS_URL, false).run().toString());
        // A path the server does not serve gives no usable answer. onRequestFailure runs and,
        // because it returned false, a network-failure toast follows.
        assertEquals("[no answer, finish]", new LocationsTask(NetworkConstants.BASE_URL + "nowhere", false).run().toString());
        assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Returning true suppresses that toast, so the count stays at 1.
        new LocationsTask(NetworkConstants.BASE_URL + "nowhere", true).run();
        assertEquals(1, ShadowToast.shownToastCount());

        // A wrong token makes the server refuse the device. onFailure gets the message "设备未注册",
        // and since it returned false the message is also toasted. Returning true adds no toast,
        // so the count is 2.
        Global.deviceProfile.token = "stolen";
        assertEquals("[failure 设备未注册, finish]", new LocationsTask(NetworkConstants.LOCATIONS_URL, false).run().toString());
        assertEquals("设备未注册", ShadowToast.getTextOfLatestToast());
        new LocationsTask(NetworkConstants.LOCATIONS_URL, true).run();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void moneyIsDaysTimesThePriceLessTheBestDiscountReached() {
        PlanModel plan = new PlanModel();
        plan.finalPrice = 1900;
        plan.bulkDiscount = new DiscountModel[]{discount(5, 1000), discount(10, 3000)};
        plan.days = 4;
        // 4 days reach no tier: 4 × 1900 = 7600.
        plan.calculateMoney();
        assertEquals(7600, plan.amount);
        // calculateMoney leaves a non-zero amount as it is, as the 1-day case below shows by
        // keeping 19800, so the amount is zeroed first.
        plan.amount = 0;
        plan.days = 12;
        // 12 days reach both tiers and take the larger reduction: 12 × 1900 − 3000 = 19800.
        plan.calculateMoney();
        assertEquals(19800, plan.amount);
        plan.days = 1;
        plan.calculateMoney();
        assertEquals(19800, plan.amount);
    }

    private static DiscountModel discount(int days, int reduced) {
        DiscountModel discount = new DiscountModel();
        discount.purchasedDays = days;
        discount.reducedPrice = reduced;
        return discount;
    }

    @Test
    public void anOrdersNewStateIsCachedAndAnnounced() {
        register();
        // An order for one day of plan 201 is placed and paid on the server. The orders are then
        // loaded into the cache before the receiver is registered, so only the update's broadcast
        // is heard.
        int orderId = server.placeOrder(Global.deviceProfile.cardDeviceId, 201, 1);
        server.confirmPayment(orderId);
        Global.loadOrders();
        idle();
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(Global.gContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("redtea.orders_update"));

        // Updating a state changes the cached order and sends one local broadcast of
        // "redtea.orders_update".
        Utils.updateOrderStatus(orderId, "REFUNDING");
        idle();
        OrdersResponse cached = Global.getCachedOrders();
        assertEquals("REFUNDING", cached.orders[0].orderState);
        assertEquals("[redtea.orders_update]", heard.toString());
    }

    @Test
    public void slotsAreReadForTheCardAndOperators() {
        // With no slot filled, isEmptyImsi is true and there is no card slot (-1).
        assertTrue(SimUtil.isEmptyImsi());
        assertEquals(-1, SimUtil.getJtSlot());
        SimSlots.put(0, "460031234567890");
        SimSlots.put(1, JT_IMSI);
        assertFalse(SimUtil.isEmptyImsi());
        assertEquals(1, SimUtil.getJtSlot());
        assertEquals(1, SimUtil.getImsiState(0));
        // hasLocalImsi is true for the IMSI in a slot and false for one in no slot.
        assertTrue(SimUtil.hasLocalImsi(JT_IMSI));
        assertFalse(SimUtil.hasLocalImsi("234509999999999"));
        assertFalse(SimUtil.isJtResource("2345"));

        // Operator names follow the IMSI's leading digits as asserted, and the card's own IMSI
        // names none.
        assertEquals("中国电信", SlotUtils.getOperatorIndexByImsi(SlotUtils.getImsiBySlot(0)));
        assertEquals("中国移动", SlotUtils.getOperatorIndexByImsi("460071234567890"));
        assertEquals("中国联通", SlotUtils.getOperatorIndexByImsi("460091234567890"));
        assertEquals("", SlotUtils.getOperatorIndexByImsi(JT_IMSI));
    }

    @Test
    public void aPlanServesTheCountriesOfItsMccList() {
        PlanModel plan = new PlanModel();
        plan.mcc = new String[]{"440", "441"};
        Global.currentMCC = "441";
        // A plan serves the current MCC only if its mcc list holds it; a null list serves none.
        assertTrue(Global.isInServiceArea(plan));
        Global.currentMCC = "520";
        assertFalse(Global.isInServiceArea(plan));
        plan.mcc = null;
        assertFalse(Global.isInServiceArea(plan));
    }
}
