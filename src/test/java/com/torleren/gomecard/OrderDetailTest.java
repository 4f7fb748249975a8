/*
 * Tests the order detail page against the hosted server: activation of a paid order, failure when
 * its IMSI never reaches a slot, and a more menu that buys again or requests a refund. Orders are
 * placed and paid on the server, loaded into Global's cache, and the first cached order is passed
 * as the order_info extra, so the page is built from the same data the orders tab would pass.
 * Activation is driven by advancing the main looper clock and by putting the order's IMSI into a
 * SimSlots slot.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.activites.OrderDetailActivity;
import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class OrderDetailTest extends HostedTest {

    /** The detail page of a paid order, opened as the orders tab opens it. */
    private OrderDetailActivity detail(int planId) {
        // Places an order of the given plan for the registered card and confirms its payment, so
        // the page opens on a paid order.
        int orderId = server.placeOrder(Global.deviceProfile.cardDeviceId, planId, 3);
        server.confirmPayment(orderId);
        return reopened();
    }

    /** The orders loaded again from the server, and the detail page of the card's one order. */
    private OrderDetailActivity reopened() {
        Global.loadOrders();
        idle();
        // Only the first cached order is used, so each test keeps the card to a single order; the
        // model's toString is the JSON that OrdersTest parses from the same extra with Gson.
        Intent open = new Intent().putExtra("order_info", Global.getCachedOrders().orders[0].toString());
        return Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks and then runs the looper once, so a dialog or menu posted by the click is showing
     * before the next lookup.
     */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void activationShowsProgressAndSucceedsOnceTheImsiStandsInASlot() {
        register();
        OrderDetailActivity page = detail(101);
        assertEquals("激活套餐", text(page, R.id.order_detail_button));
        assertTrue(page.findViewById(R.id.order_detail_button).isEnabled());

        // The activate button opens a confirmation, and its ok button starts activation;
        // afterwards the server reports ACTIVATED and the order's IMSI is saved in Settings.
        tap(page.getWindow().getDecorView(), R.id.order_detail_button);
        tap(page.getWindow().getDecorView(), R.id.ok);
        int orderId = Global.activingOrderId;
        assertEquals("ACTIVATED", server.orderState(orderId));
        // The saved IMSI is 23450 followed by the order id padded to ten digits; for order 7 that
        // gives 234500000000007.
        assertEquals(String.format("23450%010d", orderId), Settings.getOrderImsi(orderId));
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_layout).getVisibility());

        // Twenty seconds with no matching slot leave progress at 10 percent; once the IMSI is in
        // slot 1, one more second shows the order as activated, hides the progress and clears
        // isActiving.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("正在激活 10%", text(page, R.id.active_progress_text));
        SimSlots.put(1, Settings.getOrderImsi(orderId));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("已激活", text(page, R.id.order_detail_button));
        assertEquals(View.GONE, page.findViewById(R.id.progress_layout).getVisibility());
        assertFalse(Global.isActiving);

        // the plan's IMSI has left the slot: the activated order is activated again
        SimSlots.put(1, null);
        // Reloaded after the IMSI left the slot, the page offers activation again; startDate is
        // recorded so the end of the test can show that reactivating leaves it unchanged on the
        // server.
        OrderDetailActivity again = reopened();
        long startDate = Global.getCachedOrders().orders[0].dataPlan.startDate;
        assertEquals("重新激活", text(again, R.id.order_detail_button));
        tap(again.getWindow().getDecorView(), R.id.order_detail_button);
        tap(again.getWindow().getDecorView(), R.id.ok);
        assertEquals(View.VISIBLE, again.findViewById(R.id.progress_layout).getVisibility());
        SimSlots.put(1, Settings.getOrderImsi(orderId));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("已激活", text(again, R.id.order_detail_button));
        Global.loadOrders();
        idle();
        assertEquals(startDate, Global.getCachedOrders().orders[0].dataPlan.startDate);
    }

    @Test
    public void activationFailsAtTheEndWithoutTheImsi() {
        register();
        OrderDetailActivity page = detail(201);
        tap(page.getWindow().getDecorView(), R.id.order_detail_button);
        tap(page.getWindow().getDecorView(), R.id.ok);
        // Advancing 201 seconds with no matching IMSI in any slot lets activation reach its end;
        // the page then shows the failure toast and brings the activation layout back.
        ShadowLooper.idleMainLooper(201, TimeUnit.SECONDS);
        assertEquals("激活失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.active_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void moreMenuRefundsAPurchasedOrderAndBuysAgain() {
        register();
        OrderDetailActivity page = detail(301);
        View decor = page.getWindow().getDecorView();
        ((ExpandableListView) page.findViewById(R.id.order_info_list)).expandGroup(0);
        assertTrue(onScreen(page.findViewById(R.id.order_detail_button), page.findViewById(R.id.right_title)));
        // The more control opens a menu; buy_again starts LocationDetailActivity with an info
        // extra whose JSON contains "id":3.
        tap(page.getWindow().getDecorView(), R.id.right_title);
        tap(decor, R.id.buy_again);
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(LocationDetailActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getStringExtra("info").contains("\"id\":3"));

        // The menu is opened again before refund is tapped, and the refund item must be inside the
        // window.
        tap(page.getWindow().getDecorView(), R.id.right_title);
        assertTrue(onScreen(decor.findViewById(R.id.refund)));
        tap(decor, R.id.refund);
        tap(decor, R.id.ok);
        // lastOrderId is the order placed by detail(301), the only order this test placed.
        int orderId = server.lastOrderId();
        assertEquals("REFUNDING", server.orderState(orderId));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("退款申请已提交，款项将原路退回", message.getText().toString());

        // Reloaded from the server, the refunding order shows a disabled button.
        OrderDetailActivity again2 = reopened();
        assertEquals("退款中", text(again2, R.id.order_detail_button));
        assertFalse(again2.findViewById(R.id.order_detail_button).isEnabled());
    }
}
