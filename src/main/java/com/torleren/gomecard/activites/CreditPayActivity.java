/*
 * Runs a credit card payment for a data plan passed in as JSON, then activates the purchase and
 * opens its order details. The user picks the expiry month and year from wheel dialogs, which
 * write mExpiryMonth and mExpiryYear. The finish button starts a chain of three server calls:
 * getCseKey fetches an encryption key and an order id, startCreditPay encrypts the card fields
 * with that key and posts them, and getIMSI fetches the SIM resource for the paid order. Each step
 * starts the next only from its onSuccess, and getIMSI's success and failure handlers both end in
 * jumpToOrderDetailActivity.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.torleren.gomecard.R;
import com.torleren.gomecard.models.Card;
import com.torleren.gomecard.models.CreditCardCseResponse;
import com.torleren.gomecard.models.CreditPayResponse;
import com.torleren.gomecard.models.GetIMSIResponse;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.utils.Encrypter;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.CardInputEditText;
import com.torleren.gomecard.views.holder.SelectItemViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditPayActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CreditPayActivity.class.getSimpleName();

    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.toolbar_logo)
    ImageView mToolbarLogo;
    @Bind(R.id.right_text)
    TextView mRightText;
    @Bind(R.id.toolbar_title_2)
    LinearLayout mToolbarTitle2;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.month)
    TextView mMonth;
    @Bind(R.id.year)
    TextView mYear;
    @Bind(R.id.card_number)
    EditText mCardNumber;
    @Bind(R.id.card_name)
    EditText mCardName;
    @Bind(R.id.card_code)
    EditText mCardCode;
    @Bind(R.id.btn_finish)
    Button mBtnFinish;

    /**
     * Plan deserialized from the "dataPlan" extra in onCreate. Its amount, id and days go into the
     * key request, and it is reused as the order's plan after payment.
     */
    PlanModel mPlan;
    /**
     * Expiry values stay 0 until the user confirms a choice, so an untouched month is sent as "00"
     * and an untouched year as "0".
     */
    int mExpiryMonth;
    int mExpiryYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_pay);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        mPlan = Global.getGson().fromJson(intent.getStringExtra("dataPlan"), PlanModel.class);

        mToolbarTitle.setText("国际信用卡");


        mBack.setOnClickListener(this);
        mMonth.setOnClickListener(this);
        mYear.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
    }

    enum dataType {year, month}

    /**
     * Opens a wheel dialog for one expiry field. The year wheel spans curYear-100 to curYear+100,
     * which is 201 values, and the month wheel spans 1 to 12.
     */
    private void showSelectExpiryDialog(final dataType type) {

        int from, to, defaultValue, defaultIndex;
        if (type == dataType.year) {
            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            from = curYear - 100;
            to = curYear + 100;
            defaultValue = curYear;
            // defaultIndex is the position of defaultValue counted from 'from': curYear -
            // (curYear-100) = 100, and for months 6 - 1 = 5.
            defaultIndex = 100;
        } else {
            from = 1;
            to = 12;
            defaultValue = 6;
            defaultIndex = 5;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.select_item_dialog, null);
        final SelectItemViewHolder selectExpiryViewHolder = new SelectItemViewHolder(view);

        selectExpiryViewHolder.setData(from, to);
        selectExpiryViewHolder.mBtnSubmitOrder.setText(getString(R.string.ok));
        selectExpiryViewHolder.mWheelview.setShowExtra(false);


        final DialogPlus dialog = DialogPlus.newDialog(this).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View b) {
                // 提交按钮
                if (b.getId() == R.id.btn_submit_order) {
                    // The submit handler reads selectValue rather than the wheel position. It
                    // stores that value in the field for the chosen type and sets a label with the
                    // localized unit suffix.
                    if (type == dataType.year) {
                        mExpiryYear = selectExpiryViewHolder.selectValue;
                        mYear.setText("" + selectExpiryViewHolder.selectValue + getString(R.string.year));
                    } else {
                        mExpiryMonth = selectExpiryViewHolder.selectValue;
                        mMonth.setText("" + selectExpiryViewHolder.selectValue + getString(R.string.month));
                    }
                    dialog.dismiss();
                }
            }
        }).setContentHolder(selectExpiryViewHolder).create();

        // The default row and selectValue are set only after show(), so confirming without
        // scrolling stores defaultValue, for example 6 for the month.
        dialog.show();

        selectExpiryViewHolder.mWheelview.setSeletion(defaultIndex);
        selectExpiryViewHolder.selectValue = defaultValue;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.month:
                showSelectExpiryDialog(dataType.month);
                break;
            case R.id.year:
                showSelectExpiryDialog(dataType.year);
                break;
            case R.id.btn_finish:

                // 这里需要与服务器交互, 获取cse key
                getCseKey();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Shows progress and requests a CSE key for the plan. Only onSuccess moves on, passing the key
     * and the server's order id to startCreditPay; both failure handlers dismiss progress before
     * the default handling.
     */
    private void getCseKey() {
        showProgress();

        new RequestServerTask<CreditCardCseResponse>(CreditCardCseResponse.class) {

            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                try {
                    jsonObject.put("amount", mPlan.amount);
                    jsonObject.put("dataPlanId", mPlan.id);
                    jsonObject.put("count", mPlan.days);
                } catch (JSONException e) {
                    // A JSONException is only logged, and the post still goes out with whatever
                    // fields were put before it.
                    Log.e(TAG, "Json exception", e);
                }
                return HttpUtils.post(NetworkConstants.CREDITCARD_CSEKEY_URL, jsonObject);
            }

            @Override
            protected boolean onRequestFailure() {
                dismissProgress();
                return super.onRequestFailure();
            }

            @Override
            protected boolean onFailure(CreditCardCseResponse result) {
                dismissProgress();
                return super.onFailure(result);
            }

            @Override
            protected void onSuccess(CreditCardCseResponse result) {
                // The progress shown in getCseKey stays up here. It is dismissed later by the
                // payment failure handlers or by getIMSI's handlers.
                startCreditPay(result.cseKey, result.orderId);
            }
        }.start();
    }

    /**
     * Builds a Card from the form fields, encrypts its string form with cseKey, and posts it with
     * orderID. expiryMonth is zero-padded to two digits, so 3 becomes "03" and 12 stays "12".
     */
    private void startCreditPay(final String cseKey, final int orderID) {
        new RequestServerTask<CreditPayResponse>(CreditPayResponse.class) {

            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();

                Card card = new Card.Builder(new Date())
                        .number(((CardInputEditText) mCardNumber).getTextWithoutSpace())
                        .cvc(mCardCode.getText().toString())
                        .expiryMonth(String.format(Locale.US, "%02d", mExpiryMonth))
                        .expiryYear(String.valueOf(mExpiryYear))
                        .holderName(mCardName.getText().toString())
                        .build();

                try {
                    String cardStr = card.toString();
                    Encrypter enc = new Encrypter(cseKey);
                    String encryptData = enc.encrypt(cardStr);
                    jsonObject.put("cardEncryptedJson", encryptData);
                    jsonObject.put("orderId", orderID);
                } catch (JSONException e) {
                    Log.e(TAG, "Json exception", e);
                } catch (Exception e) {
                    Log.e(TAG, "Encrypt exception", e);
                    // Any encryption failure returns null here, so the pay request is never posted
                    // from this method without the encrypted card field.
                    return null;
                }
                return HttpUtils.post(NetworkConstants.CREDITCARD_PAY_URL, jsonObject);
            }

            @Override
            protected boolean onRequestFailure() {
                dismissProgress();
                return super.onRequestFailure();
            }

            @Override
            protected boolean onFailure(CreditPayResponse result) {
                dismissProgress();
                return super.onFailure(result);
            }

            @Override
            protected void onSuccess(CreditPayResponse result) {
                // Reloads the order list and shows a toast before asking for activation with the
                // order id carried in the pay response.
                Global.loadOrders();
                Utils.showToast("支付成功");

                // 这里去获取IMSI
                getIMSI(result.orderId);
            }
        }.start();
    }

    /**
     * Requests the IMSI for the paid order, with this activity and a progress message passed to
     * the task. The failure and success handlers both dismiss progress and open the order details,
     * so the user reaches them even when the server reports an activation failure.
     */
    private void getIMSI(final int orderId) {
        new RequestServerTask<GetIMSIResponse>(GetIMSIResponse.class, this, "正在启用") {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                try {
                    jsonObject.put("orderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return HttpUtils.post(NetworkConstants.GET_IMSI_URL, jsonObject);
            }

            @Override
            protected boolean onFailure(GetIMSIResponse result) {
                dismissProgress();
                jumpToOrderDetailActivity(orderId);
                return super.onFailure(result);
            }

            @Override
            protected void onSuccess(GetIMSIResponse result) {
                dismissProgress();
                // Copies the expiration date onto the resource object and saves the IMSI in
                // preferences under the order id as a string; for example, order 42 is stored
                // under key "42".
                result.imsiResource.expiredTime = result.expirationDate;
                Settings.getPrefs().edit().putString("" + orderId, result.imsiResource.imsi).apply();
                jumpToOrderDetailActivity(orderId);
            }
        }.start();
    }

    /**
     * Builds an OrderModel marked PURCHASED from mPlan, stamping mPlan with the order id and the
     * current time as the payment date. The model is passed serialized through toString, with
     * after_pay set.
     */
    private void jumpToOrderDetailActivity(int orderId) {
        OrderModel orderModel = new OrderModel();
        mPlan.orderId = orderId;
        mPlan.paymentDate = System.currentTimeMillis();
        orderModel.dataPlan = mPlan;
        orderModel.orderId = orderId;
        orderModel.orderState = "PURCHASED";

        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_info", orderModel.toString());
        intent.putExtra("order_desc", "");
        intent.putExtra("after_pay", true);
        // CLEAR_TOP removes any activities above an existing OrderDetailActivity in the task.
        // finish() then drops this payment screen, so Back does not return to the filled form.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        finish();

        startActivity(intent, Global.gActivityOptions);
    }
}
