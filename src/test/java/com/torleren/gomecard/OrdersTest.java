/*
 * Tests the orders tab of MainActivity: grouping of orders into sections by state, the empty and
 * offline cases, and an update broadcast that arrives while the tab is being torn down. Each order
 * is put into its state before the tab opens, by confirming payment on the server, by calling the
 * app's activate or refund endpoints over HttpUtils, and by backdating. The tab is opened on page
 * 1 and read from its RecyclerView.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torleren.gomecard.activites.OrderDetailActivity;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends HostedTest {

    /**
     * Opening MainActivity on page 1 and idling lets the order fragment load its list before the
     * RecyclerView is returned.
     */
    private RecyclerView ordersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 1)).setup().get();
        idle();
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.recycler_view);
    }

    @Test
    @Config(qualifiers = PHONE)
    public void ordersAreGroupedByStateAndOpen() throws Exception {
        register();
        String device = Global.deviceProfile.cardDeviceId;
        // Six orders are set up: one paid, one activated, one activated and backdated by 2, one
        // refunding, one left unpaid, and one paid and backdated by 200.
        int purchased = paid(server.placeOrder(device, 101, 3));
        int activated = paid(server.placeOrder(device, 201, 2));
        call(NetworkConstants.ACTIVATE_URL, activated);
        int expired = paid(server.placeOrder(device, 301, 1));
        call(NetworkConstants.ACTIVATE_URL, expired);
        server.backdate(expired, 2);
        int refunding = paid(server.placeOrder(device, 401, 1));
        call(NetworkConstants.REFUND_URL, refunding);
        server.placeOrder(device, 501, 1);
        int obsolete = paid(server.placeOrder(device, 102, 1));
        server.backdate(obsolete, 200);

        RecyclerView list = ordersTab();
        // Eight items hold three section titles and five orders, so one of the six placed orders
        // is not listed.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("[当前套餐, 泰国不限流量, 待使用套餐, 日本不限流量, 历史订单, 英国不限流量, 澳大利亚不限流量]",
                rows(list).subList(0, 7).toString());
        // Row 5 and row 6 sit under the history section: row 5 reads 已使用 and row 6 reads 退款中.
        assertEquals("已使用", ((TextView) list.getChildAt(5).findViewById(R.id.order_status)).getText().toString());
        assertTrue(onScreen(list.getChildAt(1).findViewById(R.id.order_status), list.getChildAt(1).findViewById(R.id.order_desc)));
        assertEquals("退款中", ((TextView) list.getChildAt(6).findViewById(R.id.order_status)).getText().toString());

        // Row 3, the first under the pending section, opens OrderDetailActivity; its order_info,
        // parsed with Gson, carries the id of the order that was paid but never activated.
        list.getChildAt(3).findViewById(R.id.location_view).performClick();
        Intent open = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(purchased, Global.getGson().fromJson(open.getStringExtra("order_info"), OrderModel.class).orderId);
    }

    @Test
    public void noOrdersShowTheEmptyViewAndOfflineTheFailure() {
        register();
        RecyclerView list = ordersTab();
        // With no orders the adapter holds a single empty-state item, whose button starts
        // MainActivity on page 0 through the application context.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.order_button).performClick();
        Intent home = shadowOf((Application) Global.gContext).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("page", -1));

        ConnectivityManager connectivity = (ConnectivityManager) Global.gContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next load fail and show the failure toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ordersTab();
        assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateArrivingAfterTheTabIsGoneIsDropped() {
        register();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("page", 1)).setup();
        idle();
        // The update is broadcast and the activity destroyed before the looper runs, so the update
        // arrives after the tab is gone; the test passes if idling afterwards throws nothing.
        LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(new Intent("redtea.orders_update"));
        main.pause().stop().destroy();
        idle();
    }

    private int paid(int orderId) {
        server.confirmPayment(orderId);
        return orderId;
    }

    /**
     * Posts the base JSON plus orderId to the endpoint through HttpUtils and requires success to
     * be true, so the server state has changed before the tab loads.
     */
    private static void call(String url, int orderId) throws Exception {
        JSONObject json = Global.getBaseJson().put("orderId", orderId);
        assertEquals(true, new JSONObject(HttpUtils.post(url, json)).getBoolean("success"));
    }
}
