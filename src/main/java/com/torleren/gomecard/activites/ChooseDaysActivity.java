/*
 * Lets the user choose how many days of a plan to buy on a wheel, shows the price calculation and
 * total, and passes the plan with the chosen day count on to PaymentActivity. The plan arrives as
 * JSON in the "plan" extra. onCreate fills the wheel with minDays to maxDays and calls onSelected
 * once for the initial text. Every wheel selection recomputes the total and stores currentDays,
 * which the done button writes into the plan before it is sent on. A user-terms checkbox decides
 * whether done is enabled.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.models.DiscountModel;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChooseDaysActivity extends BaseActivity implements View.OnClickListener, WheelView.OnWheelViewListener {
  public static final String EXTRA_PLAN = "plan";
  /**
   * Inclusive bounds of the wheel, copied from the plan.
   */
  int maxDays;
  int minDays;
    ArrayList<String> days;
    PlanModel mPlan;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
  @Bind(R.id.right_text) TextView rightText;
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.wheelview) WheelView wheelview;
  @Bind(R.id.total_text) TextView totalText;
  @Bind(R.id.back) ImageView back;
  @Bind(R.id.money_calc) TextView moneyCalc;
  @Bind(R.id.promo_icon) View promoIcon;
  @Bind(R.id.promo_text) TextView promoText;
  @Bind(R.id.promo_panel) RelativeLayout promoPanel;
  @Bind(R.id.done) TextView done;
  @Bind(R.id.cb_icon) View cbIcon;
  @Bind(R.id.cb_text) TextView cbText;
  @Bind(R.id.cb_layout) View cb_layout;
    /**
     * Both are written by each onSelected call; currentDays is read when done is clicked.
     */
    int currentMoney;
    int currentDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_days);
        ButterKnife.bind(this);

        String planStr = getIntent().getStringExtra(EXTRA_PLAN);
        mPlan = Global.getGson().fromJson(planStr, PlanModel.class);
        done.setOnClickListener(this);
        back.setOnClickListener(this);

        toolbarTitle.setText(R.string.title_choose_days);

        // The promo panel shows only the first discount entry. reducedPrice / 100 is integer
        // division, so 550 is shown as 5.
        if (mPlan.bulkDiscount != null && mPlan.bulkDiscount.length > 0) {
            DiscountModel dm = mPlan.bulkDiscount[0];
            promoPanel.setVisibility(View.VISIBLE);
            promoText.setText(getString(R.string.promo_text, dm.purchasedDays, dm.reducedPrice/100));
        }

        maxDays = mPlan.maxDays;
        minDays = mPlan.minDays;

        // Example: minDays 3 and maxDays 5 give "3", "4", "5". If maxDays is below minDays − 1,
        // the capacity is negative and the ArrayList constructor throws IllegalArgumentException.
        days = new ArrayList<>(maxDays - minDays + 1);
        for (int i = minDays; i <= maxDays; i++) {
            days.add(String.valueOf(i));
        }
        wheelview.setItems(days);
        wheelview.setOnWheelViewListener(this);
        // Fills the price text for minDays before the wheel is moved. The index argument is not
        // used by onSelected.
        onSelected(0, "" + minDays);

        // The terms checkbox starts checked.
        cbIcon.setSelected(true);
        cbIcon.setOnClickListener(this);
        cbText.setOnClickListener(this);
        cb_layout.setOnClickListener(this);
        // Set up link of user agreement
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击事件
                Bundle bun = new Bundle();
                bun.putInt("layoutId", R.layout.activity_user_attention);
                bun.putString("title", getString(R.string.user_terms));
                Intent intent = new Intent(getApplicationContext(), GenericQuestionActivity.class);
                intent.putExtra("bun", bun);
                startActivity(intent);
            }
        };

        String strUserTerms = getString(R.string.iRoaming_user_terms);
        SpannableString ss = new SpannableString(strUserTerms);
        // The span covers the whole terms string appended to cbText. LinkMovementMethod is needed
        // for clicks on the span to reach onClick.
        ss.setSpan(clickableSpan, 0, strUserTerms.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cbText.append(ss);
        cbText.setMovementMethod(LinkMovementMethod.getInstance());

        registerCloseReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                Intent intent = new Intent(this, PaymentActivity.class);
                // The chosen day count overwrites the plan's days before the plan is serialized
                // with toString into the extra.
                mPlan.days = currentDays;
                intent.putExtra(EXTRA_PLAN, mPlan.toString());
                startActivity(intent, Global.gActivityOptions);
                break;
            case R.id.cb_icon:
            case R.id.cb_text:
            case R.id.cb_layout:
                // Any of the three views toggles the checkbox, and done is enabled only while it
                // is checked.
                cbIcon.setSelected(!cbIcon.isSelected());
                done.setEnabled(cbIcon.isSelected());
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        // Total = days × finalPrice minus one discount. The loop scans bulkDiscount from the last
        // entry backwards and applies the first entry whose purchasedDays ≤ days. Example:
        // finalPrice 1000, 7 days and discounts {3, 200} and {7, 500} give 7000 − 500 = 6500, and
        // the line shows "−", the money sign and 5.
        int days = Integer.parseInt(item);
        int newTotal = days * mPlan.finalPrice;
        SpannableStringBuilder ssb = new SpannableStringBuilder(item);
        SpannableString ss = new SpannableString(getResources().getQuantityString(R.plurals.choose_day, days));
        ssb.append(ss);
        ssb.append(getString(R.string.multiply_symbol));
        ss = new SpannableString(getString(R.string.money_symbol));
        ssb.append(ss);
        ssb.append(Utils.intPrice2String(mPlan.finalPrice));

        if (mPlan.bulkDiscount != null && mPlan.bulkDiscount.length > 0) {
            for (int i = mPlan.bulkDiscount.length-1;i>=0 ;i--) {
                DiscountModel dm = mPlan.bulkDiscount[i];
                if (days >= dm.purchasedDays) {
                    newTotal -= dm.reducedPrice;
                    ss = new SpannableString(getString(R.string.substract_symbol) + getString(R.string.money_symbol) + Integer.toString(dm.reducedPrice / 100));
                    ssb.append(ss);
                    break;
                }
            }
        }
        ssb.append(getString(R.string.equal_sign));
        // A 17sp size is applied over the whole calculation line.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.sp2px(Global.gContext, 17));
        ssb.setSpan(sizeSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        moneyCalc.setText(ssb, TextView.BufferType.SPANNABLE);

        ssb = new SpannableStringBuilder();
        ss = new SpannableString(getString(R.string.total));
        ssb.append(ss);

        ss = new SpannableString(getString(R.string.money_symbol));
        ssb.append(ss);

        ssb.append(Utils.intPrice2String(newTotal));
        // Kept so the done click can pass on the day count that matches the displayed total.
        currentMoney = newTotal;
        currentDays = days;
        totalText.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择购买天数");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择购买天数");
        MobclickAgent.onPause(this);
    }
}
