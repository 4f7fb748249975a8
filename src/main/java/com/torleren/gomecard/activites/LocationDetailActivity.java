/*
 * Shows the data plans offered for one location, which arrives as JSON through the intent. On
 * create it fills the logo and title from that JSON and fills the list from any cached plans
 * response for the location. After a short delay it shows a progress dialog and requests fresh
 * plans; a success overwrites the cache, the plan list and the location itself, then redraws.
 * Swipe-to-refresh runs the same request. A nested adapter lays the list out as a header row, one
 * row per plan and a footer row.
 */
package com.torleren.gomecard.activites;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torleren.gomecard.R;
import com.torleren.gomecard.fragments.ProgressFragment;
import com.torleren.gomecard.models.LocationModel;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.models.PlanStatus;
import com.torleren.gomecard.models.PlansResponse;
import com.torleren.gomecard.utils.CacheActivity;
import com.torleren.gomecard.utils.CacheUtils;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.views.holder.DataplanViewHolder;
import com.torleren.gomecard.views.holder.LocationViewHolder;
import com.torleren.gomecard.views.holder.NullViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {
  private static final String LOG_TAG = "LocationDetail";

  /**
   * Intent extra key whose value must be a LocationModel serialized as JSON; it is read once in
   * onCreate.
   */
  public static final String EXTRA_INFO = "info";
  @Bind(R.id.anim_toolbar) Toolbar animToolbar;
  @Bind(R.id.recycler_view) RecyclerView recyclerView;
  @Bind(R.id.swipe_layout) SwipeRefreshLayout swipeLayout;
  @Bind(R.id.toolbar_title) TextView toolbarTitle;
  @Bind(R.id.small_logo) ImageView smallLogo;
  @Bind(R.id.back) ImageView back;
  @Bind(R.id.back2) ImageView back2;

  /**
   * Replaced by the server's location on each successful load, so rows bound afterwards see the
   * new one.
   */
  private LocationModel mLocation;
  /**
   * Backing list for the adapter; plan i sits at adapter position i + 1 because of the header row.
   */
  private List<PlanModel> mDataPlans;
  private PlansAdapter mAdapter;
  /**
   * Assigned only when the adapter creates the header row, so it stays null until the list first
   * lays out; updateUI skips the header while it is null.
   */
  private LocationViewHolder headerViewHolder;
  private ProgressFragment mProgress;

  /**
   * One map handed to every plan row holder and never reassigned, so all rows share its entries.
   */
  private HashMap<String, PlanStatus> statusMap = new HashMap<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_detail);
    ButterKnife.bind(this);
    setSupportActionBar(animToolbar);
    // A single space keeps the action bar title blank; the visible title goes into toolbarTitle
    // instead.
    setTitle(" ");

    String info = getIntent().getStringExtra(EXTRA_INFO);
    // Later steps dereference mLocation without a null check, so this extra is required.
    mLocation = Global.getGson().fromJson(info, LocationModel.class);
    back.setOnClickListener(this);
    back2.setOnClickListener(this);

    mDataPlans = new ArrayList<>();
    mAdapter = new PlansAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(mAdapter);
    animToolbar.setVisibility(View.INVISIBLE);

    swipeLayout.setOnRefreshListener(this);

    // Runs before the list has laid out, so only the small logo and title are filled at this
    // point.
    updateUI();

    loadFromCache();

    // The progress fragment is assigned before onRefresh starts the request, so that request's
    // onPostExecute can find and dismiss it.
    swipeLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        mProgress = ProgressFragment.show(LocationDetailActivity.this, " ");
        onRefresh();
      }
    }, 200);

    registerCloseReceiver();
    CacheActivity.addActivity(this);
  }

  /**
   * Both images fall back to bundled drawables while loading or when loading fails.
   */
  private void updateUI() {
    if (headerViewHolder != null) {
      headerViewHolder.bind(mLocation);
      Glide.with(this)
          .load(mLocation.coverUrl)
          .placeholder(R.drawable.header)
          .error(R.drawable.header)
          .into(headerViewHolder.header);
    }
    Glide.with(this)
        .load(mLocation.logoUrl)
        .placeholder(R.drawable.default_flag)
        .error(R.drawable.default_flag)
        .into(smallLogo);
    toolbarTitle.setText(mLocation.name);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The page name marks this screen's start for the analytics agent; onPause passes the same
    // string so the start and end match.
    MobclickAgent.onPageStart("国家套餐详情");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("国家套餐详情");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onRefresh() {
    loadPlans();
  }

  private void loadFromCache() {
    // The key is per location id and is the same key onSuccess writes, so each location keeps its
    // own last response.
    String data = CacheUtils.loadFromCache("plans_" + mLocation.id);
    if (!TextUtils.isEmpty(data)) {
      PlansResponse result = Global.getGson().fromJson(data, PlansResponse.class);
      initPlans(result.dataPlans);
    }
    // Runs even without cached data; with an empty list the adapter shows only the header and
    // footer.
    mAdapter.notifyDataSetChanged();
  }

  private void initPlans(PlanModel[] data) {
    // A null array leaves the current list untouched, while a non-null empty array clears it.
    if (data != null) {
      mDataPlans.clear();
      mDataPlans.addAll(Arrays.asList(data));
    }
  }

  private void loadPlans() {
    new RequestServerTask<PlansResponse>(PlansResponse.class) {
      @Override
      protected String requestServer() {
        // If adding the location id fails, the error is only logged and the request is still sent.
        JSONObject jsonObject = Global.getBaseJson();
        try {
          jsonObject.put("locationId", mLocation.id);
        } catch (JSONException e) {
          Log.e(LOG_TAG, "Json exception", e);
        }
        return HttpUtils.post(NetworkConstants.PLANS_URL,
            jsonObject);
      }

      @Override
      protected void onSuccess(PlansResponse result) {
        // The raw response is cached for the next start before the plans and location are swapped
        // in; updateUI runs after mLocation is replaced, so the header, logo and title reflect the
        // server's copy.
        CacheUtils.saveToCache("plans_" + mLocation.id, result);
        initPlans(result.dataPlans);
        mLocation = result.location;
        mAdapter.notifyDataSetChanged();
        updateUI();
      }

      @Override
      protected void onPostExecute(String s) {
        // Stops the swipe spinner and dismisses the progress fragment, allowing state loss so
        // dismissal works even after the activity has saved its state; clearing mProgress means
        // later pull-to-refresh runs never touch a dialog.
        super.onPostExecute(s);
        swipeLayout.setRefreshing(false);
        if (mProgress != null) {
          mProgress.dismissAllowingStateLoss();
          mProgress = null;
        }
      }
    }.start();
  }

  @Override
  public void onClick(View v) {
    // Both back buttons close the screen.
    switch (v.getId()) {
      case R.id.back:
      case R.id.back2:
        finish();
        break;
    }
  }

  /**
   * Positions run header at 0, plans at 1 to n, footer at n + 1; with 3 plans the count is 5 and
   * positions 1 to 3 map to plans 0 to 2.
   */
  private class PlansAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
      switch (viewType) {
        case 0:
          View v = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.dataplan_list_item, parent, false);
          holder = new DataplanViewHolder(v, PlanModel.TYPE_LOCATION_DETAIL, statusMap);
          break;
        case 1:
          View h = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.location_detail_header, parent, false);
          // Creating the header row also stores its holder in the activity field, which is how
          // updateUI reaches it.
          headerViewHolder = new LocationViewHolder(h);
          holder = headerViewHolder;
          break;
        case 2:
          // Inflated without a parent, so the layout params on the footer's root in the XML are
          // not applied.
          View f = View.inflate(LocationDetailActivity.this, R.layout.brand_footer, null);
          holder = new NullViewHolder(f);
          break;
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      int type = getItemViewType(position);
      switch (type) {
        case 0:
          // Offset by one for the header row; each bind also points the plan at the current
          // mLocation, so plans bound after a refresh carry the new location.
          PlanModel plan = mDataPlans.get(position - 1);
          plan.location = mLocation;
          DataplanViewHolder vh = (DataplanViewHolder) holder;
          vh.bind(plan);
          break;
        case 1:
          // Rebinds from the activity field, which holds the most recently created header holder.
          headerViewHolder.bind(mLocation);
          break;
        default:
          break;
      }
    }

    // Header and footer are always present.
    @Override public int getItemCount() {
      // Both branches give size + 2; with no plans the count is 2, header at 0 and footer at 1.
      return mDataPlans.size() == 0 ? 2 : mDataPlans.size() + 2;
    }

    // 1 = header, 2 = footer, 0 = data plan
    @Override public int getItemViewType(int position) {
      // With 0 plans, position 1 equals size + 1 and becomes the footer; with 2 plans, position 3
      // is the footer.
      return position == 0 ? 1 : (position == mDataPlans.size() + 1 ? 2 : 0);
    }
  }
}
