/*
 * Shows the user's orders as a sectioned list that is rebuilt from the cached orders response
 * whenever a registered local broadcast arrives, the fragment is shown again, or the history
 * button is clicked. updateUI sorts each order by state into in-use, not-yet-used and history
 * groups, records a display type per plan key in statusMap, and flattens the groups into listData.
 * In listData, Integer entries are section markers and OrderModel entries are rows. The inner
 * adapter reads listData for positions and statusMap for each row's view type, so both are rebuilt
 * before the adapter is notified. Pull-to-refresh and view creation request a reload, or replay
 * the cached data when offline.
 */
package com.torleren.gomecard.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.models.OrdersResponse;
import com.torleren.gomecard.models.PlanModel;
import com.torleren.gomecard.models.PlanStatus;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.NetworkUtil;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.SideBar;
import com.torleren.gomecard.views.holder.ErrorTipsViewHolder;
import com.torleren.gomecard.views.holder.OrderViewHolder;
import com.torleren.gomecard.views.holder.SimpleViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "OrderFragment";
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.right_text)
    TextView rightText;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Section marker view types start at 100 so that onCreateViewHolder can tell them apart from
     * the plan types that order rows use as view types.
     */
    private static final int TYPE_SECTION_NONETWORK = 100;
    private static final int TYPE_SECTION_EMPTY = 101;
    private static final int TYPE_SECTION_UNAVAILABLE = 102;
    private static final int TYPE_SECTION_HISTORYBTN = 103;
    private static final int TYPE_SECTION_HISTORY = 104;
    private static final int TYPE_SECTION_SUGGESTS = 105;
    private static final int TYPE_SECTION_ONLINE = 106;
    private static final int TYPE_SECTION_UNPAY = 107;
    private static final int TYPE_SECTION_REFUNDING = 108;

    private MyAdapter myAdapter;
    /**
     * Stays null until the first updateUI, and getItemCount reports zero until then.
     */
    private ArrayList<Object> listData;
    /**
     * When true, history orders are listed under their header. When false, only a history button
     * row is shown, and clicking it sets this back to true.
     */
    private boolean expandHistory = true;
    @Bind(R.id.sidebar) SideBar mSidebar;

    /**
     * Holds the display type for each plan key and is read by getItemViewType. Entries survive
     * across updateUI calls and their PlanStatus objects are reused, so only type is overwritten.
     * Orders that share a plan key all end up with the type of the last one processed.
     */
    private HashMap<String, PlanStatus> statusMap = new HashMap<>();

    // 广播接收器，完成更新
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Every registered action (order, network, suggestion and operator plan changes) triggers
        // the same full rebuild from cached data.
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI();
        }
    };

    /**
     * Attaches an empty arguments bundle, and nothing in this class reads from it.
     */
    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before any view exists because the receiver registered below can
        // call updateUI, which notifies the adapter, at any time until onDestroy.
        myAdapter = new MyAdapter();
        IntentFilter intentFilter = new IntentFilter("redtea.orders_update");
        intentFilter.addAction("redtea.network_change");
        intentFilter.addAction("redtea.suggests_update");
        intentFilter.addAction("redtea.operator_plan");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so updates stop only when the fragment is
        // destroyed, not when its view is.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void updateUI() {
        // Example: an enabled ACTIVATED order A, an in-service PURCHASED order B and an EXPIRED
        // order C, with expandHistory true, give [ONLINE, A, UNAVAILABLE, B, HISTORY, C].
        ArrayList<Object> resultList = new ArrayList<>();

        // If no orders response is cached yet, the list becomes empty, with no empty-state marker.
        OrdersResponse result = Global.getCachedOrders();
        if (result != null) {
            // With no orders the loop below runs over nothing, so EMPTY becomes the only entry.
            if (result.orders == null || result.orders.length < 1) {
                resultList.add(TYPE_SECTION_EMPTY);
            }

            ArrayList<OrderModel> enableList = new ArrayList<OrderModel>();// 已启用
            ArrayList<OrderModel> inServiceList = new ArrayList<OrderModel>();// 已购买可用
            ArrayList<OrderModel> activatedNotInServiceList = new ArrayList<OrderModel>();// 已完成但不可用
            ArrayList<OrderModel> purchasedNotInServiceList = new ArrayList<OrderModel>();// 已购买不可用
            ArrayList<OrderModel> historyList = new ArrayList<OrderModel>();// 过期历史

            // A null orders array is treated as an empty one.
            for (OrderModel order : result.orders == null ? new OrderModel[0] : result.orders) {
                final PlanModel p = order.dataPlan;

                // Activated orders get the enabling type while Global reports them as enabling,
                // and the activated type otherwise. Enabling or enabled orders go to the front of
                // the in-use group, and the rest go to its end.
                if ("ACTIVATED".equals(order.orderState)) {
                    PlanStatus status = statusMap.get(p.key);
                    if (status == null) {
                        status = new PlanStatus();
                    }

                    if (Global.isEnabling(p.orderId)) {
                        status.type = PlanModel.TYPE_ENABLING;
                    } else {
                        status.type = PlanModel.TYPE_ACTIVATED;
                    }

                    statusMap.put(p.key, status);

                    if (Global.isEnabling(p.orderId) || Global.isEnabled(p.orderId)) {
                        enableList.add(0, order);
                    } else {
                        enableList.add(order);
                    }
                } else if ("PURCHASED".equals(order.orderState)) {
                    // Purchased orders that are being enabled join the front of the in-use group.
                    // The rest are split by whether Global finds the plan inside its service area.
                    PlanStatus status = statusMap.get(p.key);
                    if (status == null) {
                        status = new PlanStatus();
                    }

                    if (Global.isEnabling(p.orderId)) {
                        status.type = PlanModel.TYPE_ENABLING;
                    } else {
                        status.type = PlanModel.TYPE_PURCHASED;
                    }

                    statusMap.put(p.key, status);

                    if (Global.isEnabling(p.orderId)) {
                        enableList.add(0, order);
                    } else {
                        if (Global.isInServiceArea(p)) {
                            inServiceList.add(order);
                        } else {
                            purchasedNotInServiceList.add(order);
                        }
                    }
                } else if ("RESERVED".equals(order.orderState)) {
                    // 预订订单不显示
                } else if ("EXPIRED".equals(order.orderState)) {
                    // Expired, refunded, refunding and obsolete orders all go to history, each
                    // with its own plan type. Orders in any other state are not listed and get no
                    // statusMap entry.
                    PlanStatus status = statusMap.get(p.key);
                    if (status == null) {
                        status = new PlanStatus();
                    }

                    status.type = PlanModel.TYPE_EXPIRED;

                    statusMap.put(p.key, status);

                    historyList.add(order);
                } else if ("REFUNDED".equals(order.orderState)) {
                    PlanStatus status = statusMap.get(p.key);
                    if (status == null) {
                        status = new PlanStatus();
                    }

                    status.type = PlanModel.TYPE_REFUNDED;

                    statusMap.put(p.key, status);

                    historyList.add(order);
                } else if ("REFUNDING".equals(order.orderState)) {
                    PlanStatus status = statusMap.get(p.key);
                    if (status == null) {
                        status = new PlanStatus();
                    }

                    status.type = PlanModel.TYPE_REFUNDING;

                    statusMap.put(p.key, status);

                    historyList.add(order);
                } else if ("OBSOLETE".equals(order.orderState)) {
                    PlanStatus status = statusMap.get(p.key);
                    if (status == null) {
                        status = new PlanStatus();
                    }

                    status.type = PlanModel.TYPE_OBSOLETE;

                    statusMap.put(p.key, status);

                    historyList.add(order);
                }
            }

            // The ONLINE header is inserted only when the first entry is an order, which happens
            // exactly when enableList is non-empty, since EMPTY appears only when there are no
            // orders at all.
            resultList.addAll(enableList);
            if (resultList.size() > 0) {
                Object obj = resultList.get(0);
                if (obj instanceof OrderModel) {
                    resultList.add(0, TYPE_SECTION_ONLINE);
                }
            }

            // Merges the not-yet-used groups in order, with in-service purchases first, and puts
            // them under one UNAVAILABLE header that appears only when the merged list is
            // non-empty.
            ArrayList<OrderModel> tmp = new ArrayList<OrderModel>();
            tmp.addAll(inServiceList);
            tmp.addAll(activatedNotInServiceList);
            tmp.addAll(purchasedNotInServiceList);
            purchasedNotInServiceList = tmp;
            if (purchasedNotInServiceList.size() > 0) {
                resultList.add(TYPE_SECTION_UNAVAILABLE);
            }
            resultList.addAll(purchasedNotInServiceList);

            // The history header and its orders, or the collapsed button row, are added only when
            // at least one history order exists.
            if (historyList.size() > 0) {
                if (expandHistory) {
                    resultList.add(TYPE_SECTION_HISTORY);
                    resultList.addAll(historyList);
                } else {
                    resultList.add(TYPE_SECTION_HISTORYBTN);
                }
            }
        }

        // The whole list is replaced and then fully notified, because statusMap types and
        // positions may both have changed.
        listData = resultList;
        myAdapter.notifyDataSetChanged();

        // swipeLayout is null when a broadcast triggers this while no view is bound.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The annotated fields stay null until this call, and again after onDestroyView unbinds
        // them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Hiding and showing keeps the existing view, so the cached orders may have changed while
     * hidden, and the list is rebuilt each time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateUI();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbarTitle.setText(R.string.my_order);
        back.setVisibility(View.GONE);

        swipeLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);

        toolbar.setBackgroundResource(R.color.primary_red);
        toolbarTitle.setTextColor(Global.getColor(R.color.white));

        mSidebar.setVisibility(View.GONE);

        // Requests fresh orders as soon as the view exists; the list itself is filled whenever
        // updateUI runs.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views while the fragment and its receiver live on, which is why
        // updateUI and onRefresh check swipeLayout for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Only the history button row registers this listener, from the adapter.
        switch (v.getId()) {
            case R.id.historybtn:
                expandHistory = true;
                updateUI();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // When offline, shows the failure toast and broadcasts orders_update so that the receiver
        // rebuilds the list from the cached orders.
        if (!NetworkUtil.isOnline()) {
            Utils.showToast(this.getString(R.string.default_request_server_fail));
            LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(
                    new Intent("redtea.orders_update"));
        } else {
            Global.loadOrders();
        }

        // The spinner is stopped right away in both branches, without waiting for a load to
        // finish.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps no data of its own: listData supplies the positions and statusMap supplies each order
     * row's view type.
     */
    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Values of 100 or more take the section branch unless PlanModel treats the value as
            // activated or enabling. Every other value gets an order row.
            if (viewType >= TYPE_SECTION_NONETWORK
                    && !PlanModel.isActivated(viewType)
                    && viewType != PlanModel.TYPE_ENABLING) {
                switch (viewType) {
                    // The no-network and empty markers share one error layout and differ only in
                    // the mode passed to the holder.
                    case TYPE_SECTION_NONETWORK:
                    case TYPE_SECTION_EMPTY: {
                        View view = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.error_tips_view, parent, false);
                        holder = new ErrorTipsViewHolder(view, viewType == TYPE_SECTION_NONETWORK
                                ? ErrorTipsViewHolder.NoNetWork : ErrorTipsViewHolder.NoOrder);
                        break;
                    }
                    // All plain headers share one layout, and only the suggestions header shows
                    // its separator.
                    case TYPE_SECTION_SUGGESTS:
                    case TYPE_SECTION_HISTORY:
                    case TYPE_SECTION_UNPAY:
                    case TYPE_SECTION_REFUNDING:
                    case TYPE_SECTION_ONLINE:
                    case TYPE_SECTION_UNAVAILABLE: {
                        View view = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.section_header, parent, false);
                        holder = new SimpleViewHolder(view);
                        if (viewType == TYPE_SECTION_SUGGESTS) {
                            ((SimpleViewHolder) holder).separator.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Clicks on the history button go to the fragment's onClick, which expands the
                    // history section.
                    case TYPE_SECTION_HISTORYBTN: {
                        View view = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.section_historybtn, parent, false);
                        holder = new SimpleViewHolder(view);
                        TextView btn = (TextView) view.findViewById(R.id.historybtn);
                        btn.setOnClickListener(OrderFragment.this);
                        break;
                    }
                }
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.order_grid_item, parent, false);
                holder = new OrderViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Integer entries are section markers, and all other entries are orders.
            Object obj = listData.get(position);
            if (obj instanceof Integer) {
                int type = (int) obj;

                if (type == TYPE_SECTION_NONETWORK || type == TYPE_SECTION_EMPTY) {
                    // 啥也不做

                } else {
                    // Each remaining marker was created with a SimpleViewHolder. The history
                    // button marker has no case here and keeps its layout's own text.
                    SimpleViewHolder vh = (SimpleViewHolder) holder;
                    switch (type) {
                        case TYPE_SECTION_HISTORY: {
                            vh.topMargin.setVisibility(View.GONE);
                            vh.text.setText(R.string.history_order);
                            break;
                        }
                        case TYPE_SECTION_UNPAY: {
                            vh.topMargin.setVisibility(View.GONE);
                            vh.text.setText(R.string.reserved_order);
                            break;
                        }
                        case TYPE_SECTION_REFUNDING: {
                            vh.topMargin.setVisibility(View.GONE);
                            vh.text.setText(R.string.refunding);
                            break;
                        }
                        case TYPE_SECTION_ONLINE: {
                            vh.topMargin.setVisibility(View.GONE);
                            vh.text.setText(R.string.current_order);
                            break;
                        }
                        case TYPE_SECTION_UNAVAILABLE: {
                            vh.topMargin.setVisibility(View.GONE);
                            vh.text.setText(R.string.unactivated_order);
                            break;
                        }
                        case TYPE_SECTION_SUGGESTS: {
                            vh.topMargin.setVisibility(View.GONE);
                            vh.text.setText(R.string.suggests_label);
                            break;
                        }
                    }
                }
            } else {
                OrderModel p = (OrderModel) obj;

                if (holder instanceof OrderViewHolder) {
                    OrderViewHolder vh = (OrderViewHolder) holder;
                    vh.bind(p);
                    // The bottom divider shows only on the last order before a header or the end
                    // of the list. For example, in [ONLINE, A, B, UNAVAILABLE], A hides it and B
                    // shows it.
                    if (position == listData.size() - 1
                            || !(listData.get(position + 1) instanceof OrderModel)) {
                        vh.mBottomDriver.setVisibility(View.VISIBLE);
                    } else {
                        vh.mBottomDriver.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A marker returns its own value. An order looks up statusMap by its plan key, which
            // updateUI sets for every order it puts in listData.
            int trueViewType = 0;
            Object obj = listData.get(position);
            if (obj instanceof Integer) {
                trueViewType = (int) obj;
            } else {
                OrderModel p = (OrderModel) obj;
                PlanStatus status = statusMap.get(p.dataPlan.key);
                trueViewType = status.type;
            }

            return trueViewType;
        }

        @Override
        public int getItemCount() {
            return listData == null ? 0 : listData.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 清除子 FragmentManager，避免分离后复用旧实例
        try {
            // If the support Fragment class has no such private field or refuses access, the error
            // is logged and detaching continues.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(LOG_TAG, "Unexpected UI exception", e);
        }
    }

}
