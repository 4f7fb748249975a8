/*
 * Renders one data-plan card in a RecyclerView row and handles the actions on it: buying, paying
 * for a reserved order, enabling or disabling the plan on a SIM slot, refunding and cancelling.
 * The constructor fixes which widgets are visible from the row type. bind then fills them from a
 * PlanModel, reading or creating a PlanStatus entry in a map shared with the caller, so a card's
 * expanded state survives view recycling. Dialogs and server requests read the activity or
 * fragment stored by setParent, so it belongs before any click is handled. For activated plans a
 * TimeHandler re-runs updateTime every second to show the remaining time and to mark the order
 * expired when it runs out.
 */
package com.torleren.gomecard.views.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.torleren.gomecard.R;
import com.torleren.gomecard.activites.BaseActivity;
import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.activites.PaymentActivity;
import com.torleren.gomecard.fragments.BaseFragment;
import com.torleren.gomecard.fragments.SelectSIMDiag;
import com.torleren.gomecard.models.GetIMSIResponse;
import com.torleren.gomecard.models.LocationModel;
import com.torleren.gomecard.models.OrderStatusResponse;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.models.PlanStatus;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.LogUtils;
import com.torleren.gomecard.utils.NetworkUtil;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.SlotUtils;
import com.torleren.gomecard.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the bound views for one row plus the plan and row type it shows; the row type chosen at
 * construction stays fixed, while mPlan changes with every bind.
 */
public class DataplanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String Log_TAG= DataplanViewHolder.class.getSimpleName();
    /**
     * Fields marked Nullable may be absent from some row layouts, so code that can run for several
     * row types checks them before use.
     */
    @Nullable
    @Bind(R.id.dataplan_list_layout)
    View dataplan_list_layout;
    @Nullable
    @Bind(R.id.expire_time)
    TextView expireTime;
    @Nullable
    @Bind(R.id.enable_panel)
    LinearLayout enablePanel;
    @Nullable
    @Bind(R.id.expand_label)
    TextView expandLabel;
    @Nullable
    @Bind(R.id.switch_btn)
    Switch switchBtn;
    @Bind(R.id.logo)
    public ImageView logo;
    @Nullable
    @Bind(R.id.desc_label)
    TextView descLabel;
    @Nullable
    @Bind(R.id.sellcount)
    TextView sellcount;
    @Nullable
    @Bind(R.id.provider_right)
    TextView provider_right;
    @Nullable
    @Bind(R.id.old_price)
    TextView oldPrice;
    @Nullable
    @Bind(R.id.now_price)
    TextView nowPrice;
    @Nullable
    @Bind(R.id.enable_status)
    TextView enableStatus;
    @Nullable
    @Bind(R.id.promo_banner)
    public ImageView promoBanner;
    @Bind(R.id.dataplan_view)
    public View mDataPlanView;
    @Nullable
    @Bind(R.id.short_name)
    TextView shortName;
    @Nullable
    @Bind(R.id.short_name_layout)
    View short_name_layout;
    @Nullable
    @Bind(R.id.promo_roming)
    TextView timeDescLabel;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.purchase_btn_text)
    TextView purchaseText;
    @Bind(R.id.purchase_button)
    View purchaseButton;
    @Nullable
    @Bind(R.id.refund_btn)
    TextView refundBtn;

    @Bind(R.id.selectDay_button)
    View selectButton;
    @Bind(R.id.selectDay_btn_text)
    TextView selectText;

    /**
     * Row type constant from PlanModel; it drives both the constructor's layout choices and bind's
     * text and button logic.
     */
    int mType;
    /**
     * Per-plan UI state keyed by PlanModel.key, supplied by the constructor's caller; bind adds
     * missing entries, and the expand click sets the expand flag here so a recycled holder shows
     * the same state.
     */
    HashMap<String, PlanStatus> statusMap;
    public PlanModel mPlan;
    Context mContext;
    static Class BbkMoveBoolButton = null;
    /**
     * Set once the countdown reaches expiry; TimeHandler reads it after each tick and stops
     * rescheduling.
     */
    public boolean stopTimer;
    TimeHandler timeHandler;
    /**
     * Passed to each RequestServerTask as its owner; it holds whichever activity or fragment
     * setParent last received.
     */
    Object mParent;
    BaseActivity mActivity;
    BaseFragment mFragment;
    /**
     * Activity used to build AlertDialogs, SelectSIMDiag and Toasts; for a fragment parent it is
     * the fragment's activity at the time setParent runs.
     */
    Activity mActivityRef;

    public DataplanViewHolder(View itemView, int type, HashMap<String, PlanStatus> statusMap) {
        super(itemView);
        // Binding has to run first, because every later line in the constructor reads the bound
        // view fields.
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        purchaseButton.setOnClickListener(this);

        selectButton.setOnClickListener(this);

        mType = type;
        this.statusMap = statusMap;

        // Catalogue rows (normal and location detail) show the short name, hide its layout and get
        // no enable panel; only the location-detail variant also shows the provider label.
        if ((type == PlanModel.TYPE_NORMAL) || (type == PlanModel.TYPE_LOCATION_DETAIL)) {
            shortName.setVisibility(View.VISIBLE);
            short_name_layout.setVisibility(View.GONE);
            if (type == PlanModel.TYPE_LOCATION_DETAIL){
                provider_right.setVisibility(View.VISIBLE);
            }
        } else {
            // Activated rows replace the purchase button with the enable panel and switch;
            // non-home activated rows then hide the switch again, so only home rows can toggle the
            // service from here.
            if (PlanModel.isActivated(type)) {
                enablePanel.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
        		if (switchBtn != null) {
                    switchBtn.setVisibility(View.VISIBLE);
        		}
        		if (switchBtn != null) {
                    switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // isPressed is true only for a user touch, so the setChecked calls
                            // made by updateEnableStatus, disableService and enableServiceReal
                            // change the switch without starting another enable or disable.
                            if (buttonView.isPressed()) {
                                if (isChecked) {
                                    enableService();
                                }else {
                                    disableService();
                                }
                                // Refreshes the status text right away; when the user switches
                                // off, the confirmation dialog is still open, so the text reflects
                                // the state before the user confirms.
                                updateEnableStatus();
                            }
                        }
                    });
        		}
        		if (!PlanModel.isHome(type)){
        		    if (switchBtn != null) {
                        switchBtn.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Location-detail rows drop the short-name block's top margin and take their bottom
        // padding from a dimension resource, so consecutive cards are spaced by that gap.
        if(type == PlanModel.TYPE_LOCATION_DETAIL){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) short_name_layout.getLayoutParams();
            lp.topMargin = 0;
            dataplan_list_layout.setPadding(dataplan_list_layout.getPaddingLeft(), dataplan_list_layout.getPaddingTop(), dataplan_list_layout.getPaddingRight(), (int) Global.gContext.getResources().getDimension(R.dimen.location_detail_gap_size));
        }

        // Home rows show no sales count or prices; bind also skips price text for them.
        if (PlanModel.isHome(type)) {
            sellcount.setVisibility(View.GONE);
            oldPrice.setVisibility(View.GONE);
            nowPrice.setVisibility(View.GONE);
        }
        // Only activated rows get a TimeHandler; bind starts it for these types only, so other
        // types never touch the null handler.
        if (PlanModel.isActivated(type)){
            timeHandler = new TimeHandler(this);
            expireTime.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
        }
        // The time description line is shown for every type except home, the two catalogue types,
        // after-pay and reserved.
        if (!PlanModel.isHome(type)
                && type != PlanModel.TYPE_NORMAL
                && type != PlanModel.TYPE_LOCATION_DETAIL
                && type != PlanModel.TYPE_AFTERPAY
                && type != PlanModel.TYPE_RESERVED) {
            timeDescLabel.setVisibility(View.VISIBLE);
        }
        if (PlanModel.isHome(type) || type == PlanModel.TYPE_AFTERPAY){
            expireTime.setVisibility(View.VISIBLE);
        }
        // Refunding rows keep the enable panel for its status text, which bind sets to the
        // refunding label, but hide the purchase button and the switch.
        if (type == PlanModel.TYPE_REFUNDING){
            purchaseButton.setVisibility(View.GONE);
            enablePanel.setVisibility(View.VISIBLE);
    	    if (switchBtn != null) {
                switchBtn.setVisibility(View.GONE);
    	    }
        }
        if (expandLabel != null) {
            expandLabel.setOnClickListener(this);
        }
        if (refundBtn != null) {
            refundBtn.setOnClickListener(this);
        }

        // The sales count starts invisible for every type, even where bind later fills its text.
        if (sellcount != null) {
            sellcount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores an activity parent; it serves as the request owner, the dialog context and the target
     * of jumpToPayment.
     */
    public void setParent(BaseActivity parent) {
        mActivity = parent;
        mParent = mActivity;
        mActivityRef = mActivity;
    }

    /**
     * Stores a fragment parent; getActivity is read here once, so a fragment that is not attached
     * at this point leaves mActivityRef null.
     */
    public void setParent(BaseFragment parent) {
        mFragment = parent;
        mParent = mFragment;
        mActivityRef = mFragment.getActivity();
    }

    /**
     * Ticks once a second while stopTimer is false; the holder is held through a weak reference,
     * so the handler does not keep a discarded row alive.
     */
    static class TimeHandler extends Handler {
        WeakReference<DataplanViewHolder> vhWf;

        public TimeHandler(DataplanViewHolder vh) {
            super();
            vhWf = new WeakReference<>(vh);
        }


        /**
         * Each message updates the label and then schedules the next one 1000 ms later, so one
         * sendEmptyMessage from bind starts a repeating loop.
         */
        public void handleMessage(Message msg) {
            if (vhWf != null) {
                DataplanViewHolder vh = vhWf.get();
                if (vh != null) {
                    vh.updateTime();
                    if (!vh.stopTimer)
                        sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }

    /**
     * Shows the time left in days, hours and minutes from startDate and days; when the remainder
     * turns negative, it stops the plan, marks the order EXPIRED and ends the timer.
     */
    public void updateTime() {
        if (PlanModel.isActivated(mType) && mPlan.startDate > 0) {
            // Plan length in milliseconds; the 24L keeps the product in long arithmetic, so a long
            // plan cannot overflow int.
            long s = mPlan.days * 24L * 3600 * 1000;
            long now = System.currentTimeMillis();
            long t = now - mPlan.startDate;
            if (t < 0) {
                t = 0;
            }
            s = s - t;
            // Integer division truncates toward zero, so up to 59 999 ms past expiry still gives 0
            // minutes; expiry is noticed only once a whole negative minute has passed.
            s = s / 60000;  // until minute
            long d;
            long h;
            long m;
            // Example: days 3 and 1 day 2 h 30 min elapsed gives s = 4320 - 1590 = 2730 minutes,
            // so d = 1, h = 1290 / 60 = 21 and m = 2730 - 1440 - 1260 = 30.
            d = s / (24 * 60);
            h = s - d * 24 * 60;
            h /= 60;
            m = s - d * 24 * 60 - h * 60;
            // With a negative s, Java division keeps d and h at zero for small overruns, but m is
            // negative, so this branch fires; it also shows 0 minutes instead of negative numbers.
            if (d < 0 || h < 0 || m < 0) {
                d = 0;
                h = 0;
                m = 0;
                SimUtil.stopEnabling();
                SimUtil.disablePlan(mPlan.orderId);
                Utils.updateOrderStatus(mPlan.orderId, "EXPIRED");
                Log.e("Update Time", "Update order " + mPlan.orderId + " status to EXPIRED");
                Global.addExpired(mPlan.orderId);
                stopTimer = true;
            }
            String paymentDate = Utils.getShortDotDate(new Date(mPlan.paymentDate));
            StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.time_left));
            // Zero days or hours are left out, but minutes are always appended, so the last hour
            // reads only as minutes.
            if (d > 0) {
                stringBuilder.append(d + mContext.getString(R.string.day));
            }
            if (h > 0) {
                stringBuilder.append(h + mContext.getString(R.string.hour));
            }
            stringBuilder.append(m + mContext.getString(R.string.minute));
            timeDescLabel.setText(paymentDate + Global.gContext.getString(R.string.day_formal) + Global.gContext.getString(R.string.purchase) + Global.gContext.getString(R.string.big_dot) + stringBuilder);
            expireTime.setText(stringBuilder.toString());
        }
    }

    /**
     * Fills the row from plan; the order of the blocks matters because later type checks overwrite
     * the button text and enabled state set earlier, and order rows return early after their price
     * text.
     */
    public void bind(PlanModel plan) {
        mPlan = plan;
        // A plan without a key is keyed by its id, so statusMap lookups and the expand click use
        // the same key.
        if (plan.key == null) {
            plan.key = String.valueOf(plan.id);
        }
        // A location whose duration is above one day fixes the length, so the day picker button is
        // hidden; submit then uses that duration.
        if(plan.location.duration > 1) {
            selectButton.setVisibility(View.GONE);
        }
        PlanStatus status = statusMap.get(plan.key);
        if (status == null) {
            status = new PlanStatus();
            status.type = mType;
            statusMap.put(plan.key, status);
        }

        // Order rows append the bought number of days in parentheses to the name.
        if (PlanModel.isOrder(mType)){
            name.setText(plan.name + Global.gContext.getString(R.string.parentheses_left) + plan.days + Global.gContext.getString(R.string.day) + Global.gContext.getString(R.string.parentheses_right));
        }else {
            name.setText(plan.name);
        }

        // Prefers the plan's own logo, then the location's; if both are empty, url stays null and
        // Glide shows the error drawable.
        String url = null;
        if (!TextUtils.isEmpty(plan.logoUrl)) {
            url = plan.logoUrl;
        } else if (plan.location != null && !TextUtils.isEmpty(plan.location.logoUrl)) {
            url = plan.location.logoUrl;
        }

        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.default_flag)
                .error(R.drawable.default_flag)
                .into(logo);

        // Catalogue and after-pay rows always show the description; other types follow the stored
        // expand flag, which the expand click sets.
        if (mType == PlanModel.TYPE_NORMAL || mType == PlanModel.TYPE_LOCATION_DETAIL || mType == PlanModel.TYPE_AFTERPAY) {
            showDescLabel();
        } else {
            expandLabel.setVisibility(status.expand ? View.GONE : View.VISIBLE);
            if (!status.expand) {
                descLabel.setVisibility(View.GONE);
                promoBanner.setVisibility(View.GONE);
            } else {
                showDescLabel();
            }
        }

        // Home rows hide the description, banner and expand label, overriding the branch above.
        if (PlanModel.isHome(mType)) {
            descLabel.setVisibility(View.GONE);
            promoBanner.setVisibility(View.GONE);
            expandLabel.setVisibility(View.GONE);
        }

        // Finished orders offer buying again, but the button is disabled unless the plan's status
        // is ACTIVE; the description line starts with the payment date and ends with type-specific
        // Chinese text.
        if (mType == PlanModel.TYPE_EXPIRED ||mType == PlanModel.TYPE_OBSOLETE || mType == PlanModel.TYPE_REFUNDED) {
            purchaseText.setText(R.string.buy_again);
            if (!"ACTIVE".equals(mPlan.status)) {
                purchaseButton.setEnabled(false);
            }
            purchaseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.repurchase, 0, 0, 0);
            String payTime = Utils.getShortDotDate(new Date(mPlan.paymentDate));
            StringBuilder stringBuilder = new StringBuilder(payTime);
            if (mType == PlanModel.TYPE_OBSOLETE){
                stringBuilder.append("日购买 · 该套餐已过期");
            }else if (mType == PlanModel.TYPE_EXPIRED){
                stringBuilder.append("日购买 · ")
                        .append(Utils.getShortDotDate(new Date(mPlan.startDate)))
                        .append("-")
                        .append(Utils.getShortDotDate(new Date(mPlan.startDate + (mPlan.days * 24L * 3600 * 1000))))
                        .append("已使用");
            }else if (mType == PlanModel.TYPE_REFUNDED){
                stringBuilder.append("日购买 · 已于")
                        .append(Utils.getShortDotDate(new Date(mPlan.updateTime)))
                        .append("日退款");
            }
            timeDescLabel.setText(stringBuilder.toString());
        }
        if (mType == PlanModel.TYPE_REFUNDING){
            String payTime = Utils.getShortDotDate(new Date(mPlan.paymentDate));
            StringBuilder stringBuilder = new StringBuilder(payTime);
            stringBuilder.append("日购买")
                    .append(" · 已于")
                    .append(Utils.getShortDotDate(new Date(mPlan.updateTime)))
                    .append("日申请退款");
            enableStatus.setText(R.string.refunding);
            timeDescLabel.setText(stringBuilder.toString());
        }

        // Reserved orders turn the purchase button into a pay action and the refund button into a
        // cancel-order action; onClick routes both by type.
        if(mType == PlanModel.TYPE_RESERVED){
            purchaseText.setText(R.string.go_pay);
            purchaseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.buy_left, 0, 0, 0);
            refundBtn.setVisibility(View.VISIBLE);
            refundBtn.setText(R.string.cancel_order);
        }
        // 在服务区
        if (PlanModel.isTypePurchased(mType) || mType == PlanModel.TYPE_AFTERPAY) {
            if (Global.isInServiceArea(plan)) {
                purchaseText.setText(R.string.enable_btn);
                purchaseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.enable, 0, 0, 0);
                purchaseButton.setEnabled(true);
            } else {
                purchaseText.setText(R.string.purchased_btn_not_inservice);
                purchaseText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                purchaseButton.setEnabled(false);
            }
            LogUtils.i(Log_TAG, "是否在服务区：" + Global.isInServiceArea(plan));
        }
        // Purchased but not yet activated rows show the remaining days to activate and the last
        // activation date; only TYPE_PURCHASED gets the refund button.
        if (PlanModel.isTypePurchased(mType)) {
            if (mType == PlanModel.TYPE_PURCHASED) {
                refundBtn.setVisibility(View.VISIBLE);
            }
            String payTime = Utils.getShortDotDate(new Date(mPlan.paymentDate));
            StringBuilder stringBuilder = new StringBuilder(payTime);
            stringBuilder.append(Global.gContext.getString(R.string.day_formal) + Global.gContext.getString(R.string.purchase) + Global.gContext.getString(R.string.big_dot) + Global.gContext.getString(R.string.order_remain));
            // Whole days since payment, truncated; for example, payment 2.5 days ago and
            // expirationDays 7 give validTime 2 and inDate 5.
            long validTime = (System.currentTimeMillis() - plan.paymentDate) / 1000 / 3600 / 24;

            int inDate = (int) (plan.expirationDays - validTime);
            // The activation deadline is payment time plus expirationDays whole days in
            // milliseconds.
            long noActivatedExpiredTime = mPlan.paymentDate + plan.expirationDays * 24 * 3600 * 1000L;
            expireTime.setText(Global.gContext.getString(R.string.activate_in_deadline_prefix) + Utils.getDayStringNoYear(new Date(noActivatedExpiredTime)) + Global.gContext.getString(R.string.activate_in_deadline_suffix));
            stringBuilder.append(inDate);
            stringBuilder.append(Global.gContext.getString(R.string.in_date_suffix));
            timeDescLabel.setText(stringBuilder.toString());
        }
        // Starts the one-second countdown and syncs the switch and status text with the global
        // enabled and enabling state.
        if (PlanModel.isActivated(mType)) {
            timeHandler.sendEmptyMessage(0);
            updateEnableStatus();
        }

        // After-pay rows show only the expiry text and skip the short name, prices and banner
        // below.
        if(mType == PlanModel.TYPE_AFTERPAY){
            expireTime.setText(Global.gContext.getString(R.string.order_out_of_date_prefix) + mPlan.expirationDays + Global.gContext.getString(R.string.order_out_of_date_suffix));
        }
        else{
            if(shortName !=null) {
                shortName.setText(plan.shortName);
            }
            if (!PlanModel.isHome(mType)) {
                // Order rows show only the paid amount and return here, so the promotion banner
                // code below never runs for them.
                if (PlanModel.isOrder(mType)) {
                    oldPrice.setText(Global.gContext.getString(R.string.empty));
                    SpannableStringBuilder str = new SpannableStringBuilder(Global.gContext.getString(R.string.money_symbol));
                    str.append(new SpannableStringBuilder(Utils.formatPrice(plan.amount, 17, 10)));
                    nowPrice.setText(str);
                    return;
                } else {
                    // A promoPrice above zero becomes finalPrice, and the struck-through old price
                    // is price times days divided by 100. Inside this branch isOrder is false, so
                    // days applies only when amount is positive; for example, price 1500 and days
                    // 3 give 45.
                    if (plan.promoPrice > 0) {
                        plan.finalPrice = plan.promoPrice;
                        SpannableStringBuilder str = new SpannableStringBuilder(Global.gContext.getString(R.string.money_symbol));
                        int days = 1;
                        if ((plan.amount > 0 || PlanModel.isOrder(mType)) && plan.days > 0) {
                            days = plan.days;
                        }
                        str.append(Integer.toString(plan.price * days / 100));
                        str.setSpan(new StrikethroughSpan(), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        oldPrice.setText(str);
                    } else {
                        oldPrice.setText(R.string.empty);
                        plan.finalPrice = plan.price;
                    }
                    // The unit reads per day, or per N days when the location fixes a duration
                    // above one.
                    String days = "";
                    if(mPlan.location.duration >1){
                        days = mPlan.location.duration+"";
                    }
                    String priceStr = Global.gContext.getString(R.string.money_symbol) + Utils.intPrice2String(plan.finalPrice) + "/" +days + Global.getString(R.string.day);
                    // The red span covers everything before the first slash, that is, the currency
                    // symbol and the price, but not the per-day unit.
                    int pos = priceStr.indexOf("/");
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(priceStr);
                    spannableString.setSpan(new ForegroundColorSpan(Global.getColor(R.color.primary_red)), 0, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (nowPrice != null) {
                        nowPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
                    }
                    sellcount.setText(plan.purchasedCount +Global.gContext.getString(R.string.sell_count_suffix));
                }
            }


			// Without a banner URL the image is cleared, so a recycled row does not keep the
			// previous plan's banner.
			if (!TextUtils.isEmpty(plan.promotionBannerUrl)) {
				Glide.with(mContext)
						.load(plan.promotionBannerUrl)
						.into(promoBanner);
			} else {
			    promoBanner.setImageDrawable(null);
            }
        }

    }

    /**
     * Renders the plan description from HTML and shows it with the banner; both views are
     * null-checked because some row layouts lack them.
     */
    private void showDescLabel() {
        if (descLabel != null) {
            Spanned descSpannedString = Html.fromHtml(mPlan.description);
            descLabel.setText(descSpannedString, TextView.BufferType.SPANNABLE);
            descLabel.setVisibility(View.VISIBLE);
        }
        if (promoBanner != null) {
            promoBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Derives the switch and status text from global state for this order: enabled or enabling
     * both leave the switch on, and anything else turns it off.
     */
    private void updateEnableStatus() {
        if (Global.isEnabled(mPlan.orderId)) {
            if (switchBtn != null) {
        	    switchBtn.setChecked(true);
            }
            enableStatus.setText(Global.gContext.getString(R.string.title_status_prefix) + Global.gContext.getString(R.string.service_enabled));
        } else {
		   if (Global.isEnabling(mPlan.orderId)) {
                if (switchBtn != null) {
		            switchBtn.setChecked(true);
                }
				enableStatus.setText(Global.gContext.getString(R.string.title_status_prefix) + Global.gContext.getString(R.string.service_activating));
		   } else {
                enableStatus.setText(Global.gContext.getString(R.string.title_status_prefix) + Global.gContext.getString(R.string.service_disabled));
                if (switchBtn != null) {
                    switchBtn.setChecked(false);
                }
		   }
        }
    }

    /**
     * One handler for the purchase, expand, day-select and refund buttons; the purchase button's
     * action depends on the row type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_button:
            // Purchased and after-pay rows enable the service, reserved rows go to payment, and
            // finished rows open the location's detail screen with a LocationModel carrying only
            // the location id.
            if (PlanModel.isTypePurchased(mType) || mType == PlanModel.TYPE_AFTERPAY) {
                enableService();
            } else if (mType == PlanModel.TYPE_RESERVED) {
                jumpToPayment();
            }else if (mType == PlanModel.TYPE_EXPIRED || mType == PlanModel.TYPE_OBSOLETE || mType == PlanModel.TYPE_REFUNDED) {
                Intent intent = new Intent(mContext, LocationDetailActivity.class);
                LocationModel locationModel = new LocationModel();
                locationModel.id = mPlan.locationId;
                intent.putExtra("info", Global.getGson().toJson(locationModel));
                mContext.startActivity(intent, Global.gActivityOptions);
            } else {
                // Catalogue rows with a fixed duration go straight to payment; otherwise the user
                // picks a number of days first.
                if(mPlan.location.duration > 1){
                    submit(mPlan.location.duration);
                }else {
                    showSelectDayDialog();
                }
            }
                break;
            case R.id.expand_label:
                // Sets the flag in the shared map, so bind keeps the description shown for this
                // plan after the view is recycled.
                PlanStatus status = statusMap.get(mPlan.key);
                status.expand = true;
                expandLabel.setVisibility(View.GONE);
                showDescLabel();
                break;
            case R.id.selectDay_button:
                showSelectDayDialog();
                break;
            case R.id.refund_btn:
                // Purchased rows confirm before requesting a refund, and reserved rows confirm
                // before deleting the order; both dialogs can only be closed by a button.
                if (PlanModel.isTypePurchased(mType)) {
                    AlertDialog.Builder ab
                                = new AlertDialog.Builder(mActivityRef)
                                .setMessage(R.string.refund_content)
                                .setCancelable(false)
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        refund();
                                    }
                                });
                        ab.show();
                } else if (mType == PlanModel.TYPE_RESERVED) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(mActivityRef)
                            .setMessage(R.string.cancle_order_content)
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteOrder();
                                }
                            });
                    ab.show();
                }
                break;
        }
    }

    /**
     * Lets the user pick a day count between minDays and maxDays and calls submit with the
     * holder's selectValue when the submit button is clicked.
     */
    private void showSelectDayDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_item_dialog, null);
        view.setClickable(true);
        final SelectItemViewHolder selectDaysViewHolder = new SelectItemViewHolder(view);
        selectDaysViewHolder.setData(mPlan.minDays, mPlan.maxDays);
        DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.btn_submit_order) {
                            dialog.dismiss();
                            submit(selectDaysViewHolder.selectValue);
                        }
                    }
                })
                .setContentHolder(new SelectItemViewHolder(view))
                .create();
        dialog.show();
        // Preselects the minimum after showing the dialog, so submitting without a change uses
        // minDays.
        selectDaysViewHolder.onSelected(0, "" + mPlan.minDays);
    }

    /**
     * Writes the chosen days into mPlan before serialising it, so PaymentActivity receives the
     * updated plan and the bound plan keeps that value.
     */
    private void submit(int days){
        Intent intent = new Intent(mContext, PaymentActivity.class);
        mPlan.days = days;
        intent.putExtra("plan", mPlan.toString());
        mContext.startActivity(intent, Global.gActivityOptions);
    }

    /**
     * Returns the operator text for the IMSI in the given slot, falling back to the unknown string
     * when either the IMSI or the operator lookup is empty.
     */
    public String getSimSlotCarrierName(int slotId) {
        String operatorName;
        final String slotImsi = SlotUtils.getImsiBySlot(slotId);
        if (TextUtils.isEmpty(slotImsi)) {
            operatorName = Global.gContext.getString(R.string.unknown);
        } else {
            operatorName = SlotUtils.getOperatorIndexByImsi(slotImsi);
            if (TextUtils.isEmpty(operatorName)) {
                operatorName = Global.gContext.getString(R.string.unknown);
            }
        }
        return operatorName;
    }

    /**
     * Only one order may be enabled or enabling at a time, so a non-zero current id on either
     * global blocks the request with a toast.
     */
    public void enableService() {
        Log.e("DataplanViewHolder", "enableService");
        if (Global.currentEnabledOrderId == 0 && Global.currentEnablingOrderId == 0) {
            selectSlotAndEnableService();
        } else {
            Utils.showToast(Global.gContext.getString(R.string.one_service_is_already_on));
        }
    }

    /**
     * With a card missing from slot 1, slot 1 is used without asking, and with one missing from
     * slot 0, slot 0 is used; only when both hold a card does the user pick a slot.
     */
    private void selectSlotAndEnableService() {
        Log.e("DataplanViewHolder", "selectSlotEnableService");
        if (!SlotUtils.hasIccCard(1)) {
            enableServiceReal(1);
            return;
        }

        if (!SlotUtils.hasIccCard(0)) {
            enableServiceReal(0);
            return;
        }


        final String slotName1 = Global.gContext.getString(R.string.slot) + Global.gContext.getString(R.string.number_one)
                +Global.gContext.getString(R.string.parentheses_left) +getSimSlotCarrierName(0)+Global.gContext.getString(R.string.parentheses_right);
        final String slotName2 = Global.gContext.getString(R.string.slot) + Global.gContext.getString(R.string.number_two)
                +Global.gContext.getString(R.string.parentheses_left) +getSimSlotCarrierName(1)+Global.gContext.getString(R.string.parentheses_right);
            // Entries 0 and 1 map to slot indexes 0 and 1; any position of 2 or more is ignored.
            SelectSIMDiag listDialog = new SelectSIMDiag(mActivityRef, new String[]{slotName1, slotName2}) {
                @Override
                public void onSelected(int position) {
                    if (position < 2) {
                        enableServiceReal(position);
                    }
                }
            };
            listDialog.show();

    }

    /**
     * Returns to the main activity, then enables the plan on slotIndex. If no IMSI is cached in
     * preferences under the order id, it first fetches one from the server and stores it; when
     * offline it shows a retry toast and does nothing else.
     */
    public void enableServiceReal(final int slotIndex) {
        Log.e("DataplanViewHolder", "selectSlotEnableService" + slotIndex);
        Global.jumpToMainActivity(0);
        Log.e("", "back to main activity");
        SharedPreferences prefs = Settings.getPrefs();
        String imsi = prefs.getString(String.valueOf(mPlan.orderId), null);
        if (imsi == null) {
            // if there is no data, wait for data and then enable service.
            if (!NetworkUtil.isOnline()) {
                Utils.showToast(R.string.data_miss_and_retry);
            } else {
                Log.e("", "imsi not null");
                // The switch is set on before the request finishes; updateEnableStatus in
                // onSuccess then syncs it with the global state.
                if (switchBtn != null) {
                    switchBtn.setChecked(true);
                }
                Log.e("", "set checked");
                // Registers the order as waiting for its IMSI before the request starts.
                Global.addGetIMSI(mPlan.orderId);
                RequestServerTask<GetIMSIResponse> getIMSITask = new RequestServerTask<GetIMSIResponse>(GetIMSIResponse.class, mParent, "正在启用") {
                    @Override
                    protected String requestServer() {
                        JSONObject jsonObject = Global.getBaseJson();
                        try {
                            jsonObject.put("orderId", mPlan.orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return HttpUtils.post(NetworkConstants.GET_IMSI_URL, jsonObject);
                    }

                    @Override
                    protected void onSuccess(GetIMSIResponse result) {
                        // Copies the response's expiration date into the resource before storing,
                        // so the stored IMSI carries its expiry; the plan is enabled only if
                        // storing succeeds.
                        result.imsiResource.expiredTime = result.expirationDate;
                        if (SimUtil.storeImsiResource(mPlan.orderId, result.imsiResource)) {
                            SimUtil.enablePlan(mPlan.orderId, slotIndex);
                            updateEnableStatus();
                        } else {
                            Toast.makeText(mActivityRef, R.string.store_imsi_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                };
                getIMSITask.start();
            }
        } else {
            SimUtil.enablePlan(mPlan.orderId, slotIndex);
        }
    }

    /**
     * Asks for confirmation before stopping the plan; cancelling turns the switch back on, because
     * the user's toggle has already switched it off.
     */
    public void disableService() {
        AlertDialog.Builder ab
                    = new AlertDialog.Builder(mActivityRef)
                    .setMessage(R.string.stop_plan_time_go_on)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (switchBtn != null) {
                                switchBtn.setChecked(true);
                            }
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SimUtil.disablePlan(mPlan.orderId);
                            if (switchBtn != null) {
                                switchBtn.setChecked(false);
                            }
                        }
                    });
            ab.show();
    }

    /**
     * Reserved orders with no days set use purchasedCount as the day count before being passed to
     * PaymentActivity. An activity parent starts it with the shared activity options, and a
     * fragment parent without them.
     */
    void jumpToPayment() {
        Intent intent = new Intent(Global.gContext, PaymentActivity.class);
        if (mPlan.days == 0 && mPlan.purchasedCount> 0) {
            mPlan.days = mPlan.purchasedCount;
        }
        intent.putExtra("plan", mPlan.toString());
        if (mActivity != null) {
            mActivity.startActivity(intent, Global.gActivityOptions);
        } else if (mFragment != null) {
            mFragment.startActivity(intent);
        }
    }
    /**
     * Posts the order id to the refund endpoint; on success it stores the status returned by the
     * server for the order and shows a message dialog that only an OK button closes.
     */
    void refund() {
        new RequestServerTask<OrderStatusResponse>(OrderStatusResponse.class, mParent, "正在提交") {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                try {
                    jsonObject.put("orderId", mPlan.orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return HttpUtils.post(NetworkConstants.REFUND_URL, jsonObject);
            }

            @Override
            protected void onSuccess(OrderStatusResponse result) {

                Utils.updateOrderStatus(mPlan.orderId, result.orderStatus);
                AlertDialog.Builder ab
                            = new AlertDialog.Builder(mActivityRef)
                            .setMessage(R.string.refund_action_message)
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok, null);
                ab.show();

            }
        }.start();
    }

    /**
     * Posts the order id to the delete endpoint and, on success, stores the status returned by the
     * server for the order, with no dialog.
     */
    void deleteOrder() {
        new RequestServerTask<OrderStatusResponse>(OrderStatusResponse.class, mParent, "正在提交") {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                try {
                    jsonObject.put("orderId", mPlan.orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return HttpUtils.post(NetworkConstants.DELETE_ORDER_URL, jsonObject);
            }

            @Override
            protected void onSuccess(OrderStatusResponse result) {
                Utils.updateOrderStatus(mPlan.orderId, result.orderStatus);
            }
        }.start();
    }
}
