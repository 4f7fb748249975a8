/*
 * Drives the purchase flow end to end under Robolectric: a destination's plan list leads to a days
 * picker, then to the payment page, where Alipay, WeChat and card payments each take their own
 * path to an order detail page. buyJapan is the shared entry point. Each test builds the next
 * activity from the intent the previous one started, then checks both the screens and the order
 * state the server reports. Each click that reaches the network is followed by idle() before its
 * result is asserted.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.torleren.gomecard.activites.ChooseDaysActivity;
import com.torleren.gomecard.activites.CreditPayActivity;
import com.torleren.gomecard.activites.GenericQuestionActivity;
import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.activites.OrderDetailActivity;
import com.torleren.gomecard.activites.PaymentActivity;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.CardInputEditText;
import com.torleren.gomecard.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PurchaseTest extends HostedTest {

    /**
     * Reads a TextView's current text as a plain String, for comparing with the expected labels.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens Japan, checks its first plan, picks the days in the wheel and returns the payment intent. */
    private Intent buyJapan(int days) {
        // Registration comes first; unregistered, a server request only finishes without data, as
        // ServiceRulesTest shows.
        register();
        Intent open = new Intent().putExtra("info", "{\"id\":1,\"name\":\"日本\"}");
        LocationDetailActivity detail = Robolectric.buildActivity(LocationDetailActivity.class, open).setup().get();
        // Lets a second of scheduled main-thread work run so the loaded plans are bound to the
        // list before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        // Child 1 of the four items is the plan checked. Its old price must carry exactly one
        // strikethrough span so it shows crossed out.
        View plan = list.getChildAt(1);
        assertEquals("日本不限流量", ((TextView) plan.findViewById(R.id.name)).getText().toString());
        assertEquals("¥19/天", ((TextView) plan.findViewById(R.id.now_price)).getText().toString());
        Spanned old = (Spanned) ((TextView) plan.findViewById(R.id.old_price)).getText();
        assertEquals("¥25", old.toString());
        assertEquals(1, old.getSpans(0, old.length(), StrikethroughSpan.class).length);

        // Buying opens the days wheel in a window over the detail page, so its views are found
        // through the decor view rather than the activity's content.
        plan.findViewById(R.id.purchase_button).performClick();
        View decor = detail.getWindow().getDecorView();
        WheelView wheel = (WheelView) decor.findViewById(R.id.wheelview);
        // The wheel's index starts at zero while days start at one, so 5 days is index 4.
        wheel.setSeletion(days - 1);
        decor.findViewById(R.id.btn_submit_order).performClick();
        // Submitting starts PaymentActivity, and the returned intent carries the chosen plan as
        // JSON in its "plan" extra.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void plansOfADestinationLeadThroughTheDaysToPayment() {
        Intent pay = buyJapan(5);
        // The days picked in the wheel travel inside the plan JSON.
        assertTrue(pay.getStringExtra("plan").contains("\"days\":5"));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void chooseDaysTotalsWithTheBestDiscountAndNeedsTheTerms() {
        // One day is picked here only to get an intent; the days page is built from it and its own
        // wheel is moved.
        Intent pay = buyJapan(1);
        ChooseDaysActivity days = Robolectric.buildActivity(ChooseDaysActivity.class, pay).setup().get();
        assertEquals("购买满5天立减10元", text(days, R.id.promo_text));
        WheelView wheel = (WheelView) days.findViewById(R.id.wheelview);
        // Index 11 is 12 days: 12 × ¥19 = ¥228. The asserted ¥198 takes ¥30 off, more than the
        // five-day ¥10, so the largest reduction the days reach is used, as in
        // PlanModel.calculateMoney.
        wheel.setSeletion(11);
        assertEquals("总计：¥198", text(days, R.id.total_text));
        // Index 5 is 6 days: 6 × ¥19 = ¥114, less the five-day ¥10, gives ¥104.
        wheel.setSeletion(5);
        assertEquals("总计：¥104", text(days, R.id.total_text));
        // With the PHONE qualifiers fixing the screen, the terms checkbox and the done button must
        // both be on screen.
        assertTrue(onScreen(days.findViewById(R.id.cb_icon), days.findViewById(R.id.done)));

        // With the terms checked, done starts the next page with the last chosen 6 days.
        days.findViewById(R.id.done).performClick();
        assertTrue(shadowOf(days).getNextStartedActivity().getStringExtra("plan").contains("\"days\":6"));

        // Unchecking the terms disables done, and checking them again enables it.
        days.findViewById(R.id.cb_icon).performClick();
        assertFalse(days.findViewById(R.id.done).isEnabled());
        days.findViewById(R.id.cb_icon).performClick();
        assertTrue(days.findViewById(R.id.done).isEnabled());

        TextView terms = (TextView) days.findViewById(R.id.cb_text);
        Spanned text = (Spanned) terms.getText();
        // The terms text holds a clickable span. Clicking it opens the generic question page, with
        // the user-attention layout passed in the "bun" bundle.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent open = shadowOf(days).getNextStartedActivity();
        assertEquals(GenericQuestionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(R.layout.activity_user_attention, open.getBundleExtra("bun").getInt("layoutId"));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void alipayIsUnpaidUntilTheBillingSaysSoWechatIsMissingCardGoesOn() {
        // Five days: 5 × ¥19, less the five-day ¥10, is the ¥85 shown.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, buyJapan(5)).setup().get();
        assertEquals("¥85", text(payment, R.id.total_money));
        assertTrue(onScreen(payment.findViewById(R.id.credit_row), payment.findViewById(R.id.done)));

        // WeChat payment ends at once with a toast saying WeChat is not installed or too old.
        payment.findViewById(R.id.wechat_row).performClick();
        payment.findViewById(R.id.done).performClick();
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        // Alipay reserves an order on the server. With the answer PayTask holds at this point, no
        // page opens and the order stays RESERVED.
        payment.findViewById(R.id.alipay_row).performClick();
        payment.findViewById(R.id.done).performClick();
        idle();
        int orderId = server.lastOrderId();
        assertEquals("RESERVED", server.orderState(orderId));
        assertNull(shadowOf(payment).getNextStartedActivity());
        try {
            // With 8000, the app toasts that the result is being confirmed. The second click
            // reuses the same reserved order, since the last order id is unchanged.
            PayTask.answer("8000");
            payment.findViewById(R.id.done).performClick();
            idle();
            assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
            assertEquals(orderId, server.lastOrderId());

            PayTask.answer("9000");
            payment.findViewById(R.id.done).performClick();
            idle();
        } finally {
            // PayTask.answer sets a static answer, so it is put back to 6001 even when an
            // assertion fails, keeping it from carrying into later tests.
            PayTask.answer("6001");
        }
        // On the server, the order becomes PURCHASED only when billing is confirmed here.
        server.confirmPayment(orderId);
        Intent detail = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets the order as JSON in "order_info", read back with the app's own
        // Gson.
        OrderModel order = Global.getGson().fromJson(detail.getStringExtra("order_info"), OrderModel.class);
        assertEquals("PURCHASED", order.orderState);
        assertEquals(orderId, order.orderId);
        assertEquals("PURCHASED", server.orderState(orderId));

        // The card row with done opens the card form.
        payment.findViewById(R.id.credit_row).performClick();
        payment.findViewById(R.id.done).performClick();
        assertEquals(CreditPayActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardPaymentIsRefusedByTheBillingThenAcceptedAndTheImsiFetched() {
        // Two days are bought and the card path is chosen; the card page is built from the intent
        // the payment page started.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, buyJapan(2)).setup().get();
        payment.findViewById(R.id.credit_row).performClick();
        payment.findViewById(R.id.done).performClick();
        CreditPayActivity card = Robolectric.buildActivity(CreditPayActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();

        // Month and year use the same decor-window wheel as the days; index 2 shows month 3.
        card.findViewById(R.id.month).performClick();
        View decor = card.getWindow().getDecorView();
        ((WheelView) decor.findViewById(R.id.wheelview)).setSeletion(2);
        decor.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("3月", text(card, R.id.month));
        idle();
        card.findViewById(R.id.year).performClick();
        ((WheelView) decor.findViewById(R.id.wheelview)).setSeletion(103);
        decor.findViewById(R.id.btn_submit_order).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
        assertEquals(year + "年", text(card, R.id.year));
        CardInputEditText number = (CardInputEditText) card.findViewById(R.id.card_number);
        // Deleting the three digits after the first regroups the rest: "4111 1111 1111 1111"
        // without "111" leaves "4 1111 1111 1111". That shows as "4111 1111 1111 1", with the
        // cursor kept after the first digit.
        number.setText("4111 1111 1111 1111");
        number.getText().delete(1, 4);
        assertEquals("4111 1111 1111 1", number.getText().toString());
        assertEquals(1, number.getSelectionStart());
        number.setText("4111111111111111");
        ((TextView) card.findViewById(R.id.card_name)).setText("LI LEI");
        ((TextView) card.findViewById(R.id.card_code)).setText("321");

        // The server refuses the first card payment, so a toast asks for another card and the
        // order stays RESERVED; the card it received can still be checked.
        card.findViewById(R.id.btn_finish).performClick();
        idle();
        assertEquals("支付被拒绝，请更换信用卡", ShadowToast.getTextOfLatestToast());
        assertEquals("RESERVED", server.orderState(server.lastOrderId()));
        // The fields sent are the number without spaces, the month padded to two digits ("03") and
        // the four-digit year.
        JsonObject sent = server.lastCard();
        assertEquals("4111111111111111 LI LEI 321 03 " + year, sent.get("number").getAsString() + " " + sent.get("holderName").getAsString()
                + " " + sent.get("cvc").getAsString() + " " + sent.get("expiryMonth").getAsString() + " " + sent.get("expiryYear").getAsString());

        // Once the billing accepts cards, the same click pays the order and the app fetches and
        // stores its IMSI.
        server.acceptCardPayments(true);
        card.findViewById(R.id.btn_finish).performClick();
        idle();
        int orderId = server.lastOrderId();
        assertEquals("PURCHASED", server.orderState(orderId));
        // The stored IMSI is "23450" followed by the order id padded to ten digits; order 2, for
        // example, gives 234500000000002.
        assertEquals(String.format("23450%010d", orderId), Settings.getOrderImsi(orderId));
        Intent detail = shadowOf(card).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.order_info_list);
        // Child 0 of group 1 in the order info list holds the purchase date, which must be today
        // in the short Chinese dotted format.
        View trade = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals(Utils.getShortChineseDotDate(new Date()), ((TextView) trade.findViewById(R.id.order_buy_date)).getText().toString());
    }
}
