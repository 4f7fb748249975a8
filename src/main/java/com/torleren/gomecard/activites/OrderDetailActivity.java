/*
 * Shows one data-plan order, passed in as JSON, and lets the user activate it, buy its plan again
 * or request a refund. onCreate builds the list header and footer once through updateUI.
 * updateOrder then repaints the button, description and progress area from the order state and
 * from SIM checks, and it runs again whenever a SIM-state or activation broadcast arrives.
 * Activation is a chain: the notice dialog leads to getIMSI, whose success calls activatedOrder,
 * whose success calls waitActive to start Global.activeOrder. Progress and outcome come back as
 * local broadcasts. The Global fields isActiving, activingOrderId and activeProgress are shared
 * with that process and are read to decide which order is shown as busy.
 */
package com.torleren.gomecard.activites;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.torleren.gomecard.R;
import com.torleren.gomecard.models.ActivateResponse;
import com.torleren.gomecard.models.GetIMSIResponse;
import com.torleren.gomecard.models.LocationModel;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.models.OrderStatusResponse;
import com.torleren.gomecard.utils.DialogHelp;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.utils.VersionUtils;
import com.torleren.gomecard.views.IconButton;
import com.torleren.gomecard.views.OrderExpandListAdapter;
import com.torleren.gomecard.views.dialog.ActiveNoticeDialog;
import com.torleren.gomecard.views.holder.OrderActionViewHolder;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the order as a JSON string; onCreate parses it with Gson into
     * mOrderModel, so it must be present and match OrderModel.
     */
    public static final String EXTRA_INFO = "order_info";
    /**
     * Boolean extra; when true, both the left text and the hardware back key finish this screen
     * and call Global.jumpToMainActivity with argument 1 instead of simply returning.
     */
    public static final String AFTER_PAY = "after_pay";
    public static final String ORDER_DESC = "order_desc";

    public static final String TAG = "OrderDetailActivity";
    @Bind(R.id.anim_toolbar)
    Toolbar mAnimToolbar;

    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;

    @Bind(R.id.back)
    ImageView mBack;

    @Bind(R.id.right_title)
    TextView mRightTitle;

    @Bind(R.id.order_detail_button)
    IconButton mOrderDetailButton;

    @Bind(R.id.order_info_list)
    ExpandableListView mOrderInfoList;

    @Bind(R.id.black_line)
    View mBlackLine;

    @Bind(R.id.active_progress)
    ProgressBar mActiveProgress;
    @Bind(R.id.active_progress_text)
    TextView mActiveProgressText;
    @Bind(R.id.left_text)
    TextView mLeftText;
    @Bind(R.id.reboot_tips)
    TextView mRebootTips;

    @Bind(R.id.active_layout)
    LinearLayout mActiveLayout;
    @Bind(R.id.progress_layout)
    LinearLayout mProgressLayout;
    @Bind(R.id.active_error)
    TextView mActiveError;

    /**
     * Order shown on this screen; its orderState is changed in place when an activation-success
     * broadcast arrives, and updateOrder switches on it, so it must not be null there, since
     * switching on a null String throws NullPointerException.
     */
    OrderModel mOrderModel;

    /**
     * Brand footer of the list; hidden while any group is expanded and shown again when none is.
     */
    private View mFooterView;
    private boolean mAfterPay = false;

    /**
     * Description line in the list header; created by updateUI and written by updateOrder, which
     * is why updateUI must run first.
     */
    private TextView mDescTextView;
    /**
     * Activation notice dialog from the last button click; updateOrder dismisses it so an open
     * prompt does not outlive a state change.
     */
    private DialogPlus mActiveDialog;
    /**
     * APN returned by the IMSI request of this activity instance; it stays null until getIMSI
     * succeeds here, so jump2CheckApnActivity does nothing for an activation started from another
     * screen.
     */
    private String mResponseApn;
    /**
     * Set when the refund entry of the more-actions dialog is tapped; reset each time that dialog
     * is built and read by its dismiss listener.
     */
    private boolean mClickRefund = false;

    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    /**
     * Listens to system SIM-state changes; when a card becomes ready or absent, updateOrder reruns
     * so the slot and IMSI checks reflect the new card.
     */
    private BroadcastReceiver mSimReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getSimState();
            Log.i(TAG, "onReceive: 检测到SIM状态变化：" + state);
            if (state == TelephonyManager.SIM_STATE_READY || state == TelephonyManager.SIM_STATE_ABSENT) {
                updateOrder();
            }
        }
    };

    /**
     * Receives the local broadcasts of the activation process: progress ticks, success and
     * failure.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("redtea.activing.order".equals(intent.getAction())) {
                // Progress is applied only while this order is PURCHASED or ACTIVATED and is the
                // one Global marks as activating, so ticks for another order leave this screen
                // alone.
                if ((mOrderModel.orderState.equals("PURCHASED") || mOrderModel.orderState.equals("ACTIVATED"))
                        && Global.activingOrderId == mOrderModel.orderId) {
                    int progress = intent.getIntExtra("order_progress", 0);
                    mActiveProgress.setProgress(progress);
                    // Converts raw progress to a percent with integer division; for example, with
                    // a max of 200 and progress 50, 50 * 100 / 200 shows 25, and fractions are
                    // dropped.
                    int showProgress = progress * 100 / Global.ACTIVE_PROGRESS_MAX;
                    mActiveProgressText.setText(getString(R.string.active_progress_text, showProgress));
                }
            } else if ("redtea.actived.success".equals(intent.getAction())) {

                // When VersionUtils.higher_5_1 returns false, the user is sent to the APN check
                // screen, which needs the APN saved by getIMSI.
                if (!VersionUtils.higher_5_1()) {
                    jump2CheckApnActivity();
                }

                // The state is set locally rather than reloaded, and the global activation flags
                // are cleared before updateOrder so it no longer treats this or any order as busy.
                mOrderModel.orderState = "ACTIVATED";
                Global.isActiving = false;
                Global.activingOrderId = 0;
                updateOrder();
            } else if ("redtea.actived.fail".equals(intent.getAction())) {
                // Flags are cleared before updateOrder for the same reason; activeFail restores
                // the idle button area and shows a toast.
                Global.isActiving = false;
                Global.activingOrderId = 0;
                activeFail();
                updateOrder();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are removed here, the activation one through
        // LocalBroadcastManager and the SIM one through the context, matching how each was
        // registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        unregisterReceiver(mSimReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mAnimToolbar);
        setTitle(" ");
        mToolbarTitle.setText(getString(R.string.order_detail));
        mBack.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        mOrderDetailButton.setOnClickListener(this);
        mActiveError.setOnClickListener(this);

        mBlackLine.setVisibility(View.GONE);
        mOrderInfoList.setGroupIndicator(null);
        mActiveProgress.setMax(Global.ACTIVE_PROGRESS_MAX);

        String info = getIntent().getStringExtra(EXTRA_INFO);

        // Order JSON from EXTRA_INFO is parsed with the shared Gson instance.
        mOrderModel = Global.getGson().fromJson(info, OrderModel.class);

        mAfterPay = getIntent().getBooleanExtra(AFTER_PAY, false);

        // After payment, the left text replaces the back arrow; onClick sends it to the main
        // activity.
        mLeftText.setVisibility(mAfterPay ? View.VISIBLE : View.GONE);
        mBack.setVisibility(!mAfterPay ? View.VISIBLE : View.GONE);
        // updateUI creates mDescTextView, which updateOrder writes, so these two calls must stay
        // in this order.
        updateUI();
        updateOrder();

        // Receivers are registered after the first paint; later broadcasts only trigger repaints
        // through updateOrder.
        IntentFilter intentFilter = new IntentFilter("redtea.activing.order");
        intentFilter.addAction("redtea.actived.success");
        intentFilter.addAction("redtea.actived.fail");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        IntentFilter simFilter = new IntentFilter(ACTION_SIM_STATE_CHANGED);
        registerReceiver(mSimReceiver, simFilter);
    }

    /**
     * Reuses the reboot-tips banner with the no-network color and text while an automatic
     * activation runs; updateOrder restores its default color and text at its start.
     */
    private void showAutoActiveView() {
        mRebootTips.setBackgroundColor(getResources().getColor(R.color.no_net_color));
        mRebootTips.setText(getString(R.string.no_net_str));
        mRebootTips.setVisibility(View.VISIBLE);
    }

    private void updateUI() {
        // Header and footer are added before setAdapter, which older Android list views require.
        View headerView = View.inflate(this, R.layout.order_header, null);
        mFooterView = View.inflate(this, R.layout.order_detail_brand_footer, null);
        ImageView logo = (ImageView) headerView.findViewById(R.id.order_detail_logo);
        TextView name = (TextView) headerView.findViewById(R.id.order_detail_name);
        mDescTextView = (TextView) headerView.findViewById(R.id.order_detail_desc);
        mOrderInfoList.addHeaderView(headerView, null, false);
        mOrderInfoList.addFooterView(mFooterView, null, false);
        final OrderExpandListAdapter adapter = new OrderExpandListAdapter(mOrderModel);
        mOrderInfoList.setAdapter(adapter);
        // Accordion behavior: expanding one group collapses every other group, so at most one is
        // open, and the footer is hidden while it is.
        mOrderInfoList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mBlackLine.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.GONE);
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mOrderInfoList.collapseGroup(i);
                    }
                }

            }
        });

        mOrderInfoList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Scans every group after a collapse; the footer returns only when none remain
                // expanded, which also covers the collapses triggered by the expand listener.
                boolean hasExpanded = false;
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (mOrderInfoList.isGroupExpanded(i)) {
                        hasExpanded = true;
                        break;
                    }
                }
                if (hasExpanded){
                    mBlackLine.setVisibility(View.VISIBLE);
                    mFooterView.setVisibility(View.GONE);
                } else {
                    mBlackLine.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }
        });

        Glide.with(this).load(mOrderModel.dataPlan.logoUrl)
                .placeholder(R.drawable.default_flag)
                .error(R.drawable.default_flag).into(logo);

        // Builds the title as name, then the day count and its plural unit in parentheses; for a
        // 7-day plan, "7" is followed by the quantity string for 7 and a closing parenthesis.
        StringBuffer orderName = new StringBuffer(mOrderModel.dataPlan.name);
        orderName.append("(").append(mOrderModel.dataPlan.days)
                .append(getResources().getQuantityString(R.plurals.choose_day, mOrderModel.dataPlan.days))
                .append(")");
        name.setText(orderName);
    }

    private void updateOrder() {
        // Starts by resetting the shared widgets to defaults, with the button visible and enabled,
        // the error link hidden, and the reboot tips hidden with a red background and activation
        // text, so each state branch only sets what differs.
        if (mActiveDialog != null) mActiveDialog.dismiss();
        mOrderDetailButton.setVisibility(View.VISIBLE);
        mOrderDetailButton.setEnabled(true);

        mActiveError.setVisibility(View.INVISIBLE);
        mRebootTips.setBackgroundColor(getResources().getColor(R.color.remind_red));
        mRebootTips.setVisibility(View.GONE);
        mRebootTips.setText(getString(R.string.active_tips));

        // IMSI saved by getIMSI for this order; SimUtil.hasLocalImsi decides from it whether the
        // success view is shown.
        String orderImsi = Settings.getOrderImsi(mOrderModel.dataPlan.orderId);
        Log.d(TAG, "orderImsi: " + orderImsi);
        Log.d(TAG, "orderState: " + mOrderModel.orderState);
        // RESERVED and any unlisted state keep the defaults set above.
        switch (mOrderModel.orderState) {
            case "ACTIVATED":
                enableButton();
                mDescTextView.setText(Global.getRestTime(mOrderModel));
                mOrderDetailButton.setText(getString(R.string.activation_service_again));

                // When hasLocalImsi is true, activeSuccess greys the button and shows the success
                // icon. Otherwise the button stays usable only when SimUtil.getJtSlot returns 0 or
                // more, and the reboot tips appear only when isEmptyImsi is true.
                if (SimUtil.hasLocalImsi(orderImsi)) {
                    activeSuccess();
                } else {
                    if (SimUtil.getJtSlot() >= 0) {
                        mRebootTips.setVisibility(View.GONE);
                        mOrderDetailButton.setEnabled(true);
                    } else {
                        if (SimUtil.isEmptyImsi()) {
                            mRebootTips.setVisibility(View.VISIBLE);
                        } else {
                            mRebootTips.setVisibility(View.GONE);
                        }
                        mOrderDetailButton.setEnabled(false);
                    }
                }

                // While this order is the one being activated, an automatic activation shows the
                // no-network banner with the button off, and a manual one shows the progress bar
                // at Global.activeProgress; while another order is activating, this button is
                // disabled.
                if (mOrderModel.orderId == Global.activingOrderId && Global.isActiving) {
                    if (Global.isAutoActiving) {
                        showAutoActiveView();
                        mActiveLayout.setVisibility(View.VISIBLE);
                        mProgressLayout.setVisibility(View.GONE);
                        mOrderDetailButton.setEnabled(false);
                    } else {
                        mActiveLayout.setVisibility(View.GONE);
                        mProgressLayout.setVisibility(View.VISIBLE);
                        mActiveProgress.setProgress(Global.activeProgress);
                    }
                } else {
                    mActiveLayout.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    if (Global.isActiving) {
                        mOrderDetailButton.setEnabled(false);
                    }
                }
                break;
            case "PURCHASED":
                enableButton();
                mOrderDetailButton.setText(getString(R.string.activation_service));
                // 设置激活截止时间
                long noActivatedExpiredTime =
                        mOrderModel.dataPlan.paymentDate + mOrderModel.dataPlan.expirationDays * 24 * 3600 * 1000L;
                String desc = Global.gContext.getString(R.string.activate_in_deadline_prefix)
                        + Utils.getDayStringNoYear(new Date(noActivatedExpiredTime))
                        + Global.gContext.getString(R.string.activate_in_deadline_suffix);
                mDescTextView.setText(desc);

                // Same slot and IMSI check as the ACTIVATED branch, without the local-IMSI success
                // case.
                if (SimUtil.getJtSlot() >= 0) {
                    mRebootTips.setVisibility(View.GONE);
                    mOrderDetailButton.setEnabled(true);
                } else {
                    if (SimUtil.isEmptyImsi()) {
                        mRebootTips.setVisibility(View.VISIBLE);
                    } else {
                        mRebootTips.setVisibility(View.GONE);
                    }
                    mOrderDetailButton.setEnabled(false);
                }

                // Same choice between progress view and idle view as above, without the
                // automatic-activation banner.
                if (mOrderModel.orderId == Global.activingOrderId && Global.isActiving) {
                    mActiveLayout.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.VISIBLE);
                    mActiveProgress.setProgress(Global.activeProgress);
                } else {
                    mActiveLayout.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    if (Global.isActiving) {
                        mOrderDetailButton.setEnabled(false);
                    }
                }

                break;
            case "EXPIRED":
                disableButton();
                mOrderDetailButton.setEnabled(false);
                mOrderDetailButton.setText(getString(R.string.order_used));
                String startDate = Utils.getShortDotDate(new Date(mOrderModel.dataPlan.startDate));
                // The used period runs from startDate to startDate plus days days; a 7-day plan
                // adds 604,800,000 ms to get the end date.
                String ednDate = Utils.getShortDotDate(new Date(mOrderModel.dataPlan.startDate + mOrderModel.dataPlan.days * 24 * 3600 * 1000L));
                String usedTime = String.format(getString(R.string.used_time), startDate, ednDate);
                mDescTextView.setText(usedTime);
                break;
            case "REFUNDED":
                disableButton();
                mOrderDetailButton.setEnabled(false);
                mOrderDetailButton.setText(getString(R.string.order_fefuned));
                break;
            case "REFUNDING":
                disableButton();
                mOrderDetailButton.setEnabled(false);
                mOrderDetailButton.setText(getString(R.string.order_fefuning));
                mDescTextView.setText(getString(R.string.refune_tips));
                break;
            case "OBSOLETE":
                disableButton();
                mOrderDetailButton.setEnabled(false);
                mOrderDetailButton.setText(getString(R.string.order_expired));
                break;
            case "RESERVED":
                break;
        }

    }

    /**
     * Grey style for states where the button cannot act; it also disables the button.
     */
    private void disableButton() {
        mOrderDetailButton.setEnabled(false);
        mOrderDetailButton.setBackgroundResource(R.drawable.btn_disable);
        mOrderDetailButton.setTextColor(Global.getColor(R.color.dark_text));
    }

    /**
     * Red style only; it does not enable the button, which relies on the reset at the start of
     * updateOrder.
     */
    private void enableButton() {
        mOrderDetailButton.removeIcon();
        mOrderDetailButton.setBackgroundResource(R.drawable.round_red_background);
        mOrderDetailButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.left_text:
                finish();
                Global.jumpToMainActivity(1);
                break;
            case R.id.right_title:
                showMoreDialog();
                break;
            case R.id.order_detail_button:
                // Activation starts only after the notice dialog is confirmed; the dialog is kept
                // in mActiveDialog so updateOrder can dismiss it.
                mActiveDialog = ActiveNoticeDialog.build(this, new ActiveNoticeDialog.OnActiveClickListener() {
                    @Override
                    public void onActiveClick() {
                        // This progress indicator is dismissed by the failure callbacks of getIMSI
                        // or activatedOrder, or by activatedOrder's success.
                        showProgress();
                        getIMSI(mOrderModel.orderId);
                    }
                });
                mActiveDialog.show();
                break;
            case R.id.active_error:
                // Opens the generic question screen with the network-question layout and title,
                // passed in a bundle under "bun".
                Bundle bun = new Bundle();
                bun.putInt("layoutId",R.layout.activity_generic_question);
                bun.putString("title",getString(R.string.network_question));
                bun.putBoolean("isNetWork",true);
                Intent in = new Intent(this,GenericQuestionActivity.class);
                in.putExtra("bun", bun);
                startActivity(in);
                break;
        }
    }

    private void showMoreDialog() {
        // Cleared on each build so a refund tap from an earlier dialog cannot carry over to this
        // one's dismiss listener.
        mClickRefund = false;
        View view = LayoutInflater.from(this).inflate(R.layout.order_more_action, null);
        OrderActionViewHolder orderActionViewHolder = new OrderActionViewHolder(view);

        // Refund is offered only for a PURCHASED order that is not currently being activated.
        if (!mOrderModel.orderState.equals("PURCHASED")) {
            orderActionViewHolder.hideRefundLayout();
        } else {
            if (mOrderModel.orderId == Global.activingOrderId && Global.isActiving) {
                orderActionViewHolder.hideRefundLayout();
            }
        }

        DialogPlus dialog = DialogPlus.newDialog(this).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.refund:
                        mClickRefund = true;
                        dialog.dismiss();
                        openRefund();
                        break;
                    case R.id.buy_again:
                        dialog.dismiss();
                        // Buy again opens the location page, passing a LocationModel built from
                        // the plan's location id, name and logo as the "info" extra.
                        Intent intent = new Intent(OrderDetailActivity.this, LocationDetailActivity.class);
                        LocationModel model = new LocationModel();
                        model.id = mOrderModel.dataPlan.locationId;
                        model.name = mOrderModel.dataPlan.locationName;
                        model.logoUrl = mOrderModel.dataPlan.logoUrl;
                        intent.putExtra("info", model.toString());
                        startActivity(intent, Global.gActivityOptions);
                        break;
                    case R.id.cancle:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }

            }
        }).setContentHolder(orderActionViewHolder).
                setContentBackgroundResource(R.color.transparent)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Runs after the dialog is dismissed and opens the refund confirmation
                        // when the refund entry was tapped.
                        if (mClickRefund) {
                            openRefund();
                        }
                    }
                })
                .create();
        dialog.show();

    }


    private void openRefund() {
        // refund runs only after this confirmation is accepted.
        DialogPlus refundConfirm = DialogHelp.getConfirmDialogPlus(this, getString(R.string.ask_resune), new DialogHelp.OnClickListener() {
            @Override
            public void onClick(DialogPlus dialogPlus) {
                refund();
                dialogPlus.dismiss();
            }
        });
        refundConfirm.show();
    }


    /**
     * Called after the server accepts activation; it switches to the progress view at 0 and hands
     * the order to Global.activeOrder, whose broadcasts then drive mReceiver.
     */
    private void waitActive() {
        mActiveLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mActiveProgress.setProgress(0);
        Global.activeOrder(mOrderModel.orderId);
    }

    /**
     * Returns to the idle button area and hides the error link before telling the user that
     * activation failed.
     */
    private void activeFail() {
        mActiveLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mActiveError.setVisibility(View.INVISIBLE);
        Utils.showToast(getString(R.string.active_fail));
    }

    /**
     * Shows the sent state: success icon and text, greyed button, and the error link, which opens
     * the network question screen, with a 10 dp margin on each side.
     */
    private void activeSuccess() {
        mActiveLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mOrderDetailButton.setText(getString(R.string.send_active_order));
        mOrderDetailButton.setIcon(R.drawable.succ_icon, 10, 20);
        disableButton();
        mActiveError.setVisibility(View.VISIBLE);
        // Copies the current layout params so only the margins change.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mActiveError.getLayoutParams());
        int margin = Utils.dp2px(this, 10);
        lp.setMargins(margin, margin, margin, margin);
        mActiveError.setLayoutParams(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // After payment, the back key acts like the left text; any other key, or back without
        // mAfterPay, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAfterPay) {
            finish();
            Global.jumpToMainActivity(1);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void refund() {
        // Posts the refund request with the plan's order id; on success, the returned status is
        // saved through Utils.updateOrderStatus and a non-cancelable notice is shown whose OK
        // closes this screen.
        new RequestServerTask<OrderStatusResponse>(OrderStatusResponse.class, this, getString(R.string.submitting)) {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                try {
                    jsonObject.put("orderId", mOrderModel.dataPlan.orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return HttpUtils.post(NetworkConstants.REFUND_URL, jsonObject);
            }

            @Override
            protected void onSuccess(OrderStatusResponse result) {
                // update status;
                Utils.updateOrderStatus(mOrderModel.dataPlan.orderId, result.orderStatus);

                AlertDialog.Builder ab = new AlertDialog.Builder(OrderDetailActivity.this)
                        .setMessage(R.string.refund_action_message)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                ab.show();
            }
        }.start();
    }

    /**
     * Second step of activation posts the order id to the activate endpoint; both failure
     * callbacks and success dismiss the progress indicator, and success continues with waitActive.
     */
    private void activatedOrder(final int orderId) {
        new RequestServerTask<ActivateResponse>(ActivateResponse.class) {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                try {
                    jsonObject.put("orderId", orderId);
                } catch (JSONException e) {
                    Log.e(TAG, "Json exception", e);
                }
                return HttpUtils.post(NetworkConstants.ACTIVATE_URL, jsonObject);
            }

            @Override
            protected boolean onRequestFailure() {
                OrderDetailActivity.this.dismissProgress();
                return super.onRequestFailure();
            }

            @Override
            protected boolean onFailure(ActivateResponse result) {
                OrderDetailActivity.this.dismissProgress();
                return super.onFailure(result);
            }

            @Override
            protected void onSuccess(ActivateResponse result) {
                OrderDetailActivity.this.dismissProgress();
                waitActive();
            }
        }.start();
    }

    /**
     * First step of activation fetches the IMSI resource for the order, then chains to
     * activatedOrder; on failure it dismisses the progress indicator.
     */
    private void getIMSI(final int orderId) {
        new RequestServerTask<GetIMSIResponse>(GetIMSIResponse.class) {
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
            protected boolean onRequestFailure() {
                OrderDetailActivity.this.dismissProgress();
                return super.onRequestFailure();
            }

            @Override
            protected boolean onFailure(GetIMSIResponse result) {
                OrderDetailActivity.this.dismissProgress();
                return super.onFailure(result);
            }

            @Override
            protected void onSuccess(GetIMSIResponse result) {
                // The APN is stored both globally and in mResponseApn for the APN check screen,
                // and the IMSI is saved under orderId so updateOrder can later test it; the
                // progress indicator stays up into activatedOrder.
                String apn = result.imsiResource.apn;
                Global.activingApn = apn;
                mResponseApn = apn;
                result.imsiResource.expiredTime = result.expirationDate;
                Settings.saveOrderImsi(orderId, result.imsiResource.imsi);
                activatedOrder(mOrderModel.orderId);
            }
        }.start();
    }

    /**
     * Opens the APN check screen with the APN under "key_apn", only when getIMSI of this instance
     * supplied a non-empty one.
     */
    private void jump2CheckApnActivity() {
        if (!TextUtils.isEmpty(mResponseApn)) {
            Intent intent = new Intent();
            intent.putExtra("key_apn", mResponseApn);
            intent.setClass(this, CheckAPNActivity.class);
            startActivity(intent);
        }
    }

}
