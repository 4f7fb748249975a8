/*
 * Shows the screen after a purchase: the plan just bought sits at the top, followed by a section
 * header and a list of suggested plans read from a cache. The bought plan arrives as JSON in the
 * "plan" extra. onCreate parses it, shortens its name and stores a status entry for it.
 * loadSuggestsFromCache then fills mSuggests and the shared status map and refreshes the adapter,
 * and it runs again each time the local broadcast "redtea.suggests_update" arrives. Closing
 * through the back icon or the back key finishes the screen and calls
 * Global.jumpToMainActivity(1).
 */
package com.torleren.gomecard.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.models.PlanStatus;
import com.torleren.gomecard.models.PlansResponse;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.views.SyLinearLayoutManager;
import com.torleren.gomecard.views.holder.DataplanViewHolder;
import com.torleren.gomecard.views.holder.SimpleViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AfterPayActivity extends BaseActivity implements View.OnClickListener {
  public static final String EXTRA_DAYS = "days";
  public static final String EXTRA_PLAN = "plan";
  /**
   * PlanStatus entries keyed by plan key. The same map is handed to every DataplanViewHolder. An
   * existing entry is reused rather than replaced, so whatever state it holds survives reloads;
   * only its type is overwritten.
   */
  HashMap<String,PlanStatus> statusMap = new HashMap<>();

    /**
     * Stays null until the cache returns data. The adapter treats null or an empty array as
     * "current plan only".
     */
    PlanModel[] mSuggests;
    PlanModel mPlan;
    @Bind(R.id.back) ImageView back;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.right_text) Button rightText;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    MyAdapter myAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reloads the suggestions only for
     * the matching action.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("redtea.suggests_update".equals(intent.getAction())) {
                loadSuggestsFromCache();
            }
        }
    };

    /**
     * Positions 0 and 1 map to view types 0 and 1, and every position from 2 up maps to type 2 and
     * to mSuggests[position - 2]. Example: with 3 suggestions the count is 5, and positions 2, 3
     * and 4 show mSuggests[0] to mSuggests[2].
     */
    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.afterpay_item, parent, false);
                    holder = new DataplanViewHolder(v, PlanModel.TYPE_AFTERPAY, statusMap);
                    ((DataplanViewHolder) holder).setParent(AfterPayActivity.this);

                    // The promo text is hidden when the plan is in the service area. This is
                    // decided once, when the holder is created.
                    if (Global.isInServiceArea(mPlan)) {
                        v.findViewById(R.id.prom_str).setVisibility(View.GONE);
                    }

                }
                break;
                case 1: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false);
                    holder = new SimpleViewHolder(v);
                    ((SimpleViewHolder) holder).separator.setVisibility(View.VISIBLE);
                }
                break;
                case 2: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dataplan_list_item, parent, false);
                    holder = new DataplanViewHolder(v, PlanModel.TYPE_SUGGEST, statusMap);
                }
                break;
                // getItemViewType only returns 0, 1 or 2, so this branch would return a null
                // holder.
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                // 当前的这一个AfterPay 套餐
                DataplanViewHolder vh = (DataplanViewHolder) holder;
                vh.bind(mPlan);
            } else if (position == 1) {
                SimpleViewHolder vh = (SimpleViewHolder) holder;
                vh.text.setText(R.string.suggests_label);
            } else {
                // 推荐的套餐
                DataplanViewHolder vh = (DataplanViewHolder) holder;
                vh.bind(mSuggests[position - 2]);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position >= 2 ? 2 : position;
        }

        @Override
        public int getItemCount() {
            // Without suggestions the count is 1, so neither the header nor any suggestion rows
            // are shown.
            return mSuggests == null || mSuggests.length == 0 ? 1 : mSuggests.length + 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afterpay);
        ButterKnife.bind(this);

        back.setImageResource(R.drawable.close);
        back.setOnClickListener(this);
        toolbarTitle.setText(R.string.title_afterpay);

        String planStr = getIntent().getStringExtra(EXTRA_PLAN);
        mPlan = Global.getGson().fromJson(planStr, PlanModel.class);
        // The day label is "(" + days + the day string + ")". If the name and the label together
        // exceed 16 characters, the name keeps 16 − label length − 2 characters plus the ellipsis
        // string. Example: a 5-character label with a 14-character name gives 19 > 16, so 9
        // characters are kept. The label itself is not appended to the name here.
        String days = getString(R.string.parentheses_left) + mPlan.days + getString(R.string.day) + getString(R.string.parentheses_right);
        if (mPlan.name.length() + days.length() > 16) {
            mPlan.name = mPlan.name.substring(0, 16 - days.length() - 2) + getString(R.string.ellipsis_two);
        }
        // Fixed key under which the bought plan's status is stored with TYPE_AFTERPAY.
        mPlan.key = "afterpay";
        PlanStatus ps = statusMap.get(mPlan.key);
        if (ps == null) {
            ps = new PlanStatus();
        }
        ps.type = PlanModel.TYPE_AFTERPAY;
        statusMap.put(mPlan.key, ps);

        // The adapter must exist before loadSuggestsFromCache runs, because that method calls
        // notifyDataSetChanged on it.
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new SyLinearLayoutManager(this));
        recyclerView.setAdapter(myAdapter);

        loadSuggestsFromCache();

        LocalBroadcastManager.getInstance(this).registerReceiver(
                mReceiver, new IntentFilter("redtea.suggests_update")
        );

        //刷新订单列表
        Global.loadOrders();
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * If the cache returns null, mSuggests keeps its previous value, but the list is still
     * refreshed. Each cached suggestion's status entry is retyped as TYPE_SUGGEST.
     */
    void loadSuggestsFromCache() {
        PlansResponse result = Global.getCachedSuggests();
        if (result != null) {
            mSuggests = result.dataPlans;
            for (PlanModel pm : mSuggests) {
                PlanStatus ps = statusMap.get(pm.key);
                if(ps == null) {
                    ps = new PlanStatus();
                }
                ps.type = PlanModel.TYPE_SUGGEST;
                statusMap.put(pm.key, ps);
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Both exits, this button and onBackPressed, route to the main activity with
                // argument 1.
                Global.jumpToMainActivity(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.jumpToMainActivity(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is paired by name, onPageStart here and onPageEnd in onPause.
        MobclickAgent.onPageStart("购买完成");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购买完成");
        MobclickAgent.onPause(this);
    }
}
