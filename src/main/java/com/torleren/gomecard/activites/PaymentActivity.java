/*
 * Lets the user pay for a data plan, passed in as JSON, by WeChat, Alipay or a separate credit
 * flow, and then opens the order detail screen. onCreate parses the plan, shows its name and
 * price, and registers a local receiver for WeChat result broadcasts. Row clicks set selectMethod,
 * which updateCheckbox mirrors on the three markers, and the done button dispatches on it. Both
 * online methods first ask the server for an order and store the returned ids before handing off
 * to the payment SDK. Alipay answers through AlipayTask and WeChat through WXPayReceiver, and a
 * success from either leads to paySuccess.
 */
package com.torleren.gomecard.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.torleren.gomecard.R;
import com.torleren.gomecard.fragments.ProgressFragment;
import com.torleren.gomecard.models.AlipayResponse;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.models.PayResult;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.models.WXPayResponse;
import com.torleren.gomecard.utils.CacheActivity;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.CustomSuperscriptSpan;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
  /**
   * intent extra
   */
  public static final String EXTRA_PLAN = "plan";

  public static final String LOG_TAG = "Payment";
  /**
   * Registered for both WeChat result actions in onCreate; unregistered and nulled in onDestroy.
   */
  WXPayReceiver mPaySuccReceiver;
  /**
   * 购买的套餐信息
   */
  PlanModel mPlan;

  @Bind(R.id.toolbar_title) TextView toolbarTitle;
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.total_money) TextView totalMoney;
  @Bind(R.id.back) ImageView back;
  @Bind(R.id.cb_wechat) View cbWechat;
  @Bind(R.id.wechat_row) FrameLayout wechatRow;
  @Bind(R.id.cb_alipay) View cbAlipay;
  @Bind(R.id.alipay_row) FrameLayout alipayRow;
  @Bind(R.id.done) TextView done;
  @Bind(R.id.order_name) TextView mOrderName;
  @Bind(R.id.cb_credit)
  View mCbCredit;
  @Bind(R.id.credit_row)
  FrameLayout mCreditRow;

  IWXAPI wxApi;
  /**
   * Payment method in use: 0 WeChat, 1 Alipay, 2 credit. onClick sets it, and updateCheckbox and
   * the done branch read it. It starts at 0, so WeChat is preselected.
   */
  int selectMethod = 0;
  private OrderModel mOrderModel;
  private int orderNo;
  /**
   * Set just before the WeChat request is sent. onResume uses it to close the progress dialog once
   * the user comes back, and the receiver clears it when a result arrives.
   */
  boolean waitPaymentBack = false;
  /**
   * Dialog shown while waiting for WeChat; null when none is open.
   */
  ProgressFragment progressFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment);
    ButterKnife.bind(this);
    toolbarTitle.setText(R.string.title_payment);

    back.setOnClickListener(this);
    wechatRow.setOnClickListener(this);
    alipayRow.setOnClickListener(this);
    mCreditRow.setOnClickListener(this);
    done.setOnClickListener(this);

    // The extra must be present, because the lines below dereference the parsed mPlan straight
    // away.
    String planStr = getIntent().getStringExtra(EXTRA_PLAN);
    mPlan = Global.getGson().fromJson(planStr, PlanModel.class);
    mPlan.calculateMoney(); // 计算一些费用

    mOrderModel = new OrderModel();

    // For days = 30 the label is the plan name, then "(", 30, the plural form the resource picks
    // for 30, and ")".
    StringBuffer orderName = new StringBuffer(mPlan.name);
    orderName.append("(")
        .append(mPlan.days)
        .append(getResources().getQuantityString(R.plurals.choose_day, mPlan.days))
        .append(")");
    mOrderName.setText(orderName);

    // Only the symbol's first character, the span from 0 to 1, is raised as a superscript at 0.7
    // scale; the formatted amount that follows stays at normal size.
    SpannableStringBuilder str = new SpannableStringBuilder();
    SpannableString tmp = new SpannableString(getString(R.string.money_symbol));
    tmp.setSpan(new CustomSuperscriptSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    str.append(tmp);
    str.append(Utils.formatPrice(mPlan.amount, 17, 10));
    totalMoney.setText(str, TextView.BufferType.SPANNABLE);
    updateCheckbox();

    // The API object is registered with the app id here, before startWxpay can call sendReq on it.
    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    wxApi.registerApp("YOUR_WECHAT_APP_ID");

    mPaySuccReceiver = new WXPayReceiver();
    // One receiver handles both actions. Because it is registered with LocalBroadcastManager, only
    // broadcasts sent inside this app through that manager reach it.
    IntentFilter wxIntentFilter = new IntentFilter("redtea.wechat.pay_succ");
    wxIntentFilter.addAction("redtea.wechat.pay_failed");
    LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccReceiver, wxIntentFilter);

    CacheActivity.addActivity(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The null check and reset make a repeated call a no-op rather than a second unregister.
    if (mPaySuccReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccReceiver);
      mPaySuccReceiver = null;
    }
  }

  /**
   * At most one marker is selected, the one matching selectMethod; a value outside 0 to 2 would
   * leave all three unselected.
   */
  void updateCheckbox() {
    cbWechat.setSelected(selectMethod == 0);
    cbAlipay.setSelected(selectMethod == 1);
    mCbCredit.setSelected(selectMethod == 2);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.wechat_row:
        selectMethod = 0;
        updateCheckbox();
        break;
      case R.id.alipay_row:
        selectMethod = 1;
        updateCheckbox();
        break;
      case R.id.credit_row:
        selectMethod = 2;
        updateCheckbox();
        break;
      case R.id.done:
        // If no row was tapped, the initial 0 starts WeChat.
        switch (selectMethod) {
          case 0:
            startWxpay();
            break;
          case 1:
            startAlipay();
            break;
          case 2:
            startCreditPay();
            break;
        }
        break;
    }
  }

  private void startAlipay() {
    new RequestServerTask<AlipayResponse>(AlipayResponse.class, this, "goPay") {

      @Override protected String requestServer() {
        JSONObject jsonObject = Global.getBaseJson();
        try {
          // A positive orderId means an order already exists, such as one stored by an earlier
          // onSuccess here, so only that id is sent. Otherwise amount, plan id and day count are
          // sent so the server creates a new order.
          if (mPlan.orderId > 0) {
            jsonObject.put("orderId", mPlan.orderId);
          } else {
            jsonObject.put("amount", mPlan.amount);// 支付金额
            jsonObject.put("dataPlanId", mPlan.id);// 数据套餐
            jsonObject.put("count", mPlan.days); // 购买套餐的天数
          }
          jsonObject.put("payMethod", 3);// 支付使用alipay
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return HttpUtils.post(NetworkConstants.ALIPAY_URL, jsonObject);
      }

      // Keeps the server's order id, so a retry reuses the order, and the order number, so
      // paySuccess can pass it on. Then it runs the Alipay SDK off the main thread with the
      // returned request string.
      @Override protected void onSuccess(AlipayResponse result) {
        mPlan.orderId = result.orderId;
        mOrderModel.orderNo = result.orderNo;
        new AlipayTask().execute(result.requestStr);
      }
    }.start();
  }

  private void startWxpay() {
    // The server is contacted only when WeChat is installed and its API is supported; otherwise a
    // toast is shown and nothing is sent.
    if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
      new RequestServerTask<WXPayResponse>(WXPayResponse.class, this, "goPay") {

        @Override protected String requestServer() {
          JSONObject jsonObject = Global.getBaseJson();
          try {
            if (mPlan.orderId > 0) {
              jsonObject.put("orderId", mPlan.orderId);
            } else {
              jsonObject.put("amount", mPlan.amount);// 支付金额
              jsonObject.put("dataPlanId", mPlan.id);// 数据套餐
              jsonObject.put("count", mPlan.days); // 购买套餐的天数
            }
            jsonObject.put("payMethod", 4);// 支付使用weixin
          } catch (JSONException e) {
            e.printStackTrace();
          }
          return HttpUtils.post(NetworkConstants.WXPAY_URL, jsonObject);
        }

        // Copies the server's prepay fields into the request. The dialog is shown and
        // waitPaymentBack is set before sendReq, so that onResume or the receiver can close the
        // dialog when control comes back.
        @Override protected void onSuccess(WXPayResponse result) {
          mPlan.orderId = result.orderId;
          PayReq req = new PayReq();
          req.appId = "YOUR_WECHAT_APP_ID";
          req.partnerId = result.partnerid;
          req.prepayId = result.prepayid;
          req.nonceStr = result.noncestr;
          req.timeStamp = result.timestamp;
          req.packageValue = result.packageValue;
          req.sign = result.sign;
          req.extData = "";
          progressFragment = ProgressFragment.show(PaymentActivity.this, null);
          waitPaymentBack = true;
          wxApi.sendReq(req);
          mOrderModel.orderNo = result.orderNo;
        }
      }.start();
    } else {
      Utils.showToast(R.string.tip_no_wechat);
    }
  }

  /**
   * Credit payment is handed to CreditPayActivity with the plan's string form under "dataPlan".
   * This screen stays open, and paySuccess is not called on this path.
   */
  private void startCreditPay() {
    Intent intent = new Intent(this, CreditPayActivity.class);
    intent.putExtra("dataPlan", mPlan.toString());
    startActivity(intent);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("选择支付方式");
    MobclickAgent.onResume(this);

    // Coming back from WeChat resumes this activity. Clearing the flag first means the dialog is
    // closed only once, 100 ms later, through a Handler post.
    if (waitPaymentBack) {
      waitPaymentBack = false;
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          closeProgressDiloag();
        }
      }, 100);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("选择支付方式");
    MobclickAgent.onPause(this);
  }

  private void closeProgressDiloag() {
    // Nulling the field after dismissing makes later calls, from onResume or the receiver, do
    // nothing.
    if (progressFragment != null) {
      progressFragment.dismissAllowingStateLoss();
      progressFragment = null;
    }
  }

  /**
   * Records the payment time and fills the order model with the plan, its order id and a PURCHASED
   * state. The model is serialised into the order_info extra with after_pay set. Global reloads
   * the orders, and this screen finishes before OrderDetailActivity opens. FLAG_ACTIVITY_CLEAR_TOP
   * removes activities stacked above an existing OrderDetailActivity in the task.
   */
  private void paySuccess() {
    Utils.showToast("支付成功");
    mPlan.paymentDate = System.currentTimeMillis();
    // onCreate already creates mOrderModel, so this branch runs only if the field has been reset
    // to null.
    if (mOrderModel == null) {
      mOrderModel = new OrderModel();
    }
    mOrderModel.dataPlan = mPlan;
    mOrderModel.orderId = mPlan.orderId;
    mOrderModel.orderState = "PURCHASED";
    Intent intent = new Intent(PaymentActivity.this, OrderDetailActivity.class);
    intent.putExtra("order_info", mOrderModel.toString());
    intent.putExtra("order_desc", "");
    intent.putExtra("after_pay", true);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Global.loadOrders();
    finish();
    startActivity(intent, Global.gActivityOptions);
  }

  /**
   * Runs the blocking PayTask.pay call on a background thread with the request string from
   * startAlipay, then handles the result string on the main thread.
   */
  class AlipayTask extends AsyncTask<String, Void, String> {

    @Override protected String doInBackground(String... params) {
      PayTask alipay = new PayTask(PaymentActivity.this);
      return alipay.pay(params[0]);
    }

    @Override protected void onPostExecute(String s) {
      super.onPostExecute(s);

      PayResult payResult = new PayResult(s);
      payResult.getResult();
      String resultStatus = payResult.getResultStatus();
      Log.e(LOG_TAG, "alipay resultStatus:" + resultStatus);
      Log.e(LOG_TAG, "alipay payResult:" + payResult.toString());
      // 判断resultStatus 为“9000”则代表支付成功
      if (TextUtils.equals(resultStatus, "9000")) {
        paySuccess();
      } else {
        // “8000”代表支付结果还在等待支付结果确认
        if (TextUtils.equals(resultStatus, "8000")) {
          Utils.showToast(R.string.tip_wait_alipay_confirm);
        }
      }
    }
  }

  class WXPayReceiver extends BroadcastReceiver {

    /**
     * Both actions clear waitPaymentBack, so a later onResume does not close the dialog a second
     * time, and then close the dialog. Only the success action goes on to paySuccess.
     */
    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        if ("redtea.wechat.pay_succ".equals(intent.getAction())) {
          waitPaymentBack = false;
          closeProgressDiloag();
          paySuccess();
        } else if ("redtea.wechat.pay_failed".equals(intent.getAction())) {
          waitPaymentBack = false;
          closeProgressDiloag();
        }
      }
    }
  }
}
