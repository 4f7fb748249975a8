/*
 * Shows a list of locations in sections with sticky headers, filled first from a cached JSON copy
 * and then refreshed from the server. Each load stores the array in locations and calls updateUI.
 * updateUI sets the toolbar title and sidebar for mSortType, then has sortLocation rebuild
 * continentMap and the flat listData. The adapter, the header decoration and the sidebar all map
 * list positions to groups by summing group sizes in continentMap's key order, so listData must
 * stay the concatenation of those groups. Local broadcasts reload the data, change the sort type
 * or re-render, and a system network receiver refreshes when the device comes online.
 */
package com.torleren.gomecard.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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

import com.torleren.gomecard.R;
import com.torleren.gomecard.activites.ChooseSortTypeActivity;
import com.torleren.gomecard.models.LocationModel;
import com.torleren.gomecard.models.LocationsResponse;
import com.torleren.gomecard.utils.CacheUtils;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.NetworkUtil;
import com.torleren.gomecard.utils.PinYinUtils;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.UpdateUtils;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.SideBar;
import com.torleren.gomecard.views.holder.LocationViewHolder;
import com.torleren.gomecard.views.holder.SimpleViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final int TYPE_LOCATION = 100;
    private static final int TYPE_SECTION_PLANS = 101;
    private static final int TYPE_SECTION_CONTINENT = 102;
    private static final String LOG_TAG = "HomeFragment";
    /**
     * Locations from the last load out of cache or server; null until a load succeeds, and
     * sortLocation leaves the list unchanged while it is null or empty.
     */
    private LocationModel[] locations;

    @Bind(R.id.back)
    ImageView back;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.toolbar_logo)
    ImageView toolbarLogo;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Optional in the layout, so it may be null; onRefresh and the request callback check it
     * before use.
     */
    @Nullable
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    StickyRecyclerHeadersDecoration mStickyRecyclerHeadersDecoration;

    @Bind(R.id.letter_show)
    TextView mLetterShow;

    @Bind(R.id.sidebar)
    SideBar mSidebar;

    /**
     * Maps each group key to its locations, in display order; empty groups may stay in the map and
     * add zero to every position sum.
     */
    private LinkedHashMap<String, ArrayList<LocationModel>> continentMap = new LinkedHashMap<>();
    private int headCount;
    private HomeAdapter mAdapter;
    /**
     * Flat item list shown by the adapter: the non-empty groups of continentMap concatenated in
     * key order.
     */
    private ArrayList<Object> listData;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Types 0 and 1 group by continent, and type 0 also fills a leading HOT group; type 2 groups
     * by first pinyin letter and shows the sidebar.
     */
    private int mSortType = 0;
    /**
     * Progress dialog shown on the first refresh; whichever of mReceiver or the request's
     * onPostExecute runs first dismisses it and sets it to null.
     */
    private ProgressFragment mProgress;

    /**
     * Arguments are set to an empty Bundle, so no values are passed in.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the local broadcasts registered in onCreate; the registration action only starts a
     * reload, and every other action re-renders the current data and dismisses any progress
     * dialog.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("redtea.registerd".equals(intent.getAction())) {
                loadLocations();
                return;
            }
            if ("redtea.choose.home.sort.type".equals(intent.getAction())) {
                String tag = intent.getStringExtra("sort_info");
                // The new sort type takes effect in the updateUI call below.
                mSortType = Integer.valueOf(tag);
            }

            updateUI();

            if (mProgress != null) {
                try {
                    // Any exception while dismissing is only logged, and the reference is cleared
                    // either way so the dialog is not dismissed a second time.
                    mProgress.dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Unexpected UI exception", e);
                }
                mProgress = null;
            }
        }
    };
    /**
     * Listens for system connectivity and Wi-Fi changes, and reloads only when NetworkUtil reports
     * the device online.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isOnline()) {
                onRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so the same adapter instance is reattached each time
        // onViewCreated runs.
        mAdapter = new HomeAdapter();
        IntentFilter intentFilter = new IntentFilter("redtea.orders_update");
        intentFilter.addAction("redtea.network_change");
        intentFilter.addAction("redtea.operator_plan");
        intentFilter.addAction("redtea.registerd");
        intentFilter.addAction("redtea.choose.home.sort.type");
        // Both receivers stay registered for the fragment's whole lifetime, so they can fire while
        // no view is bound; onDestroy unregisters them.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);

        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // wifi
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi
        // Registered on Global.gContext rather than the activity, and unregistered through the
        // same context in onDestroy.
        Global.gContext.registerReceiver(networkReceiver, networkFilter);
        UpdateUtils.checkUpdateVersion(getActivity(), true, true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        Global.gContext.unregisterReceiver(networkReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Fills the @Bind fields through the generated binder; onDestroyView undoes this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        back.setVisibility(View.GONE);

        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setOnClickListener(this);

        toolbarLogo.setVisibility(View.GONE);

        swipeLayout.setOnRefreshListener(this);
        toolbar.setBackgroundResource(R.color.primary_red);
        toolbarTitle.setTextColor(Global.getColor(R.color.white));
        toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_uparrow, 0);
        toolbarTitle.setCompoundDrawablePadding(10);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        mStickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        recyclerView.addItemDecoration(mStickyRecyclerHeadersDecoration);

        // Shows the cached data at once, before the delayed network refresh below replaces it.
        loadFromCache();
        updateUI();

        // After 200 ms a progress dialog is shown and a server reload starts; the dialog is
        // dismissed when the request finishes or a broadcast re-renders.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress = ProgressFragment.show(HomeFragment.this, " ");
                onRefresh();
            }
        }, 200);

        mSidebar.setTextSize(Utils.sp2px(getActivity(), 14));
        mSidebar.setTextView(mLetterShow);
        // Scrolls the first item of the touched group to the top; its position is the sum of the
        // sizes of the groups before it, e.g. groups A(3), B(2), C(4) and letter C give position
        // 5.
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = 0;
                int sum = 0;
                for (String key : continentMap.keySet()) {
                    // Matching is case-insensitive; if no key matches, nothing scrolls.
                    if (key.equalsIgnoreCase(s)) {
                        position = sum;
                        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                    sum += continentMap.get(key).size();
                }
            }
        });

    }

    @Override
    public void updateUI() {
        // Resets the shared Global.serviceStatus to 0 on every call, even when no view is bound.
        Global.serviceStatus = 0;
        // Returns early when the view is unbound, e.g. when a broadcast arrives after
        // onDestroyView, because ButterKnife.unbind nulls mSidebar.
        if (mSidebar == null) {
            return;
        }

        // Hidden by default; only letter sort (case 2) shows it.
        mSidebar.setVisibility(View.INVISIBLE);
        // getString needs the fragment attached to an activity, so the title is only set when
        // isAdded.
        if (isAdded()) {
            switch (mSortType) {
                case 0:
                    toolbarTitle.setText(getString(R.string.hot_sort));
                    break;
                case 1:
                    toolbarTitle.setText(getString(R.string.region_sort));
                    break;
                case 2:
                    mSidebar.setVisibility(View.VISIBLE);
                    toolbarTitle.setText(getString(R.string.letter_sort));
                    break;
                default:
                    break;
            }
        }

        sortLocation(mSortType);
    }

    /**
     * Rebuilds continentMap for the given sort type, flattens it into listData, then refreshes
     * headers and rows; with no locations it does nothing and the old list stays on screen.
     */
    private void sortLocation(int type) {
        ArrayList<Object> resultList = new ArrayList<Object>();
        if (locations != null && locations.length > 0) {
            // broadcast
            LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(new Intent("redtea.has_data"));

            headCount = resultList.size();
            // A fresh map each time, so groups from the previous sort type do not carry over.
            continentMap = new LinkedHashMap<>();
            if (type == 0 || type == 1) {
                ArrayList<LocationModel> hotList = new ArrayList<>();
                // Inserted first so HOT is the first section; in region sort it stays empty and is
                // skipped below, but it still takes an index in getHeaderId.
                continentMap.put("HOT", hotList);
                for (LocationModel l : locations) {
                    if (l.continent == null) {
                        // Locations without a continent are given OTHER; this writes into the
                        // model itself.
                        l.continent = "OTHER";
                    }
                    // Continent groups follow the order in which each continent first appears in
                    // locations.
                    ArrayList<LocationModel> list = continentMap.get(l.continent);
                    if (list == null) {
                        list = new ArrayList<LocationModel>();
                        continentMap.put(l.continent, list);
                    }
                    list.add(l);
                    // In hot sort a flagged location appears twice: once in HOT and once in its
                    // continent group.
                    if (type == 0 && l.isHit) {
                        hotList.add(l);
                    }
                }
            } else {
                ArrayList<LocationModel> other = new ArrayList<>();
                continentMap.put("#", other);
                for (LocationModel l : locations) {
                    // Locations are keyed by the first character of cn2py's result for their name;
                    // a result of "0" puts the location in the "#" group.
                    String pinyin = PinYinUtils.cn2py(l.name);
                    if (pinyin.equals("0")) {
                        other.add(l);
                    } else {
                        String firstLetter = pinyin.substring(0, 1);
                        ArrayList<LocationModel> list = continentMap.get(firstLetter);
                        if (list == null) {
                            list = new ArrayList<LocationModel>();
                            continentMap.put(firstLetter, list);
                        }
                        list.add(l);
                    }
                }
                List<Map.Entry<String, ArrayList<LocationModel>>> sortList = new ArrayList<Map.Entry<String, ArrayList<LocationModel>>>(continentMap.entrySet());
                // Keys starting with A–Z after upper-casing come first, in letter order, and any
                // other key sorts after them; e.g. "B" vs "A" gives 66 - 65 = 1, so A comes first,
                // and "#" (35) vs "A" returns 1, so # goes after A.
                Collections.sort(sortList, new Comparator<Map.Entry<String, ArrayList<LocationModel>>>() {
                    public int compare(Map.Entry<String, ArrayList<LocationModel>> o1,
                                       Map.Entry<String, ArrayList<LocationModel>> o2) {
                        int lhs_ascii = o1.getKey().toUpperCase().charAt(0);
                        int rhs_ascii = o2.getKey().toUpperCase().charAt(0);
                        if (lhs_ascii>=65 && lhs_ascii<=90){
                            if (rhs_ascii>=65 && rhs_ascii<=90){
                                return lhs_ascii - rhs_ascii;
                            }else{
                                return -1;
                            }
                        }else{
                            return 1;
                        }
                    }
                });
                // Rebuilt as a LinkedHashMap so iteration follows the sorted order that the
                // adapter and sidebar rely on.
                continentMap = new LinkedHashMap<String, ArrayList<LocationModel>>();
                for (Map.Entry<String, ArrayList<LocationModel>> entity : sortList) {
                    continentMap.put(entity.getKey(), entity.getValue());
                }
                if (continentMap.size() > 0) {
                    // The sorted keys, including "#" even when it is empty, go to the sidebar in
                    // display order, and the sidebar is then redrawn.
                    String[] A_Z = new String[continentMap.size()];
                    int i = 0;
                    for (String key : continentMap.keySet()) {
                        A_Z[i] = key;
                        ++i;
                    }
                    mSidebar.setA_Z(A_Z);
                    mSidebar.invalidate();
                }
            }
            // Empty groups are skipped here but stay in continentMap, where their zero size leaves
            // every position sum unchanged.
            for (String s : continentMap.keySet()) {
                ArrayList<LocationModel> list = continentMap.get(s);
                if (list == null || list.size() == 0) {
                    continue;
                }
                resultList.addAll(list);
            }

            listData = resultList;
            // Cached sticky headers are cleared before the rows change, so the headers are rebuilt
            // for the new grouping.
            mStickyRecyclerHeadersDecoration.invalidateHeaders();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; later updateUI calls then return early on the null mSidebar.
        ButterKnife.unbind(this);
    }

    /**
     * Starts a reload and hides the pull-to-refresh spinner at once; the request's onPostExecute
     * hides it again.
     */
    @Override
    public void onRefresh() {
        loadLocations();
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Parses the JSON cached under "locations" into locations when present, then re-renders; an
     * empty or missing cache just re-renders the current data.
     */
    private void loadFromCache() {
        String data = CacheUtils.loadFromCache("locations");
        if (!TextUtils.isEmpty(data)) {
            LocationsResponse result = Global.getGson().fromJson(data,LocationsResponse.class);
            locations = result.locations;
        }
        updateUI();
    }

    private void loadLocations() {
        // Posts Global.getBaseJson to LOCATIONS_URL; without base JSON it sets the task's
        // notRegistered flag and sends nothing.
        new RequestServerTask<LocationsResponse>(LocationsResponse.class) {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();
                if (jsonObject == null) {
                    notRegistered = true;
                    return null;
                }
                return HttpUtils.post(NetworkConstants.LOCATIONS_URL, jsonObject);
            }

            @Override
            protected void onSuccess(LocationsResponse result) {
                // The response is cached before display, so the next start can show it through
                // loadFromCache.
                CacheUtils.saveToCache("locations", result);
                locations = result.locations;
                updateUI();
            }

            @Override
            protected void onPostExecute(String s) {
                // Clears the spinner and the progress dialog, and logs any UI exception instead of
                // letting it escape.
                super.onPostExecute(s);
                try {
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (mProgress != null) {
                        mProgress.dismissAllowingStateLoss();
                        mProgress = null;
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Unexpected UI exception", e);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar title is handled: it opens ChooseSortTypeActivity with the current sort
        // type as an int extra and a slide-from-top transition.
        switch (v.getId()) {
            case R.id.toolbar_title:
                Intent intent = new Intent(getActivity(), ChooseSortTypeActivity.class);
                intent.putExtra("sort_info", mSortType);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a group key to a localized section name; any other key, such as a pinyin letter or "#",
     * is returned unchanged.
     */
    private static String getContinentName(Context context, String tag) {
        switch (tag) {
            case "ASIA":
                tag = context.getResources().getString(R.string.text_asia);
                break;
            case "EUROPE":
                tag = context.getResources().getString(R.string.text_europe);
                break;
            case "AFRICA":
                tag = context.getResources().getString(R.string.text_africa);
                break;
            case "OCEANIA":
                tag = context.getResources().getString(R.string.text_oceania);
                break;
            case "AMERCIA":
                tag = context.getResources().getString(R.string.text_america);
                break;
            case "HOT":
                tag = context.getResources().getString(R.string.text_hot);
                break;
            case "OTHER":
                tag = context.getResources().getString(R.string.text_other);
                break;
        }
        return tag;
    }

    /**
     * Renders listData as location rows under sticky section headers; rows, header ids and header
     * text are all derived from cumulative group sizes in continentMap.
     */
    private class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_grid_item, parent, false);
            return new LocationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Assumes every listData entry is a LocationModel, which sortLocation ensures.
            LocationModel loc = (LocationModel) listData.get(position);
            LocationViewHolder vh = (LocationViewHolder) holder;
            vh.bind(loc);
            vh.setSortType(mSortType);
            // A row is first in its section when its position equals the summed sizes of the
            // groups before it, e.g. with HOT(2) and ASIA(3) that is positions 0 and 2; first rows
            // also show the top divider.
            boolean isFirstRow = false;
            int sum = 0;
            for (String key : continentMap.keySet()) {
                if (position == sum) {
                    isFirstRow = true;
                    break;
                }
                sum += continentMap.get(key).size();
            }
            if (isFirstRow) {
                vh.mBottomDriver.setVisibility(View.VISIBLE);
                vh.mTopDriver.setVisibility(View.VISIBLE);
            } else {
                vh.mBottomDriver.setVisibility(View.VISIBLE);
                vh.mTopDriver.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public long getHeaderId(int position) {
            long ret = 0;
            int sum = 0;
            int i = 0;
            for (String key : continentMap.keySet()) {
                sum += continentMap.get(key).size();
                if (position < sum) {
                    ret = i;
                    break;
                }
                i++;
            }
            return ret;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.section_header, parent, false);
            return new SimpleViewHolder(v);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            String header = "";
            int sum = 0;
            int count = 0;
            for (String key : continentMap.keySet()) {
                int size = continentMap.get(key).size();
                sum += size;
                if (position < sum) {
                    header = key;
                    count = size;
                    break;
                }
            }
            SimpleViewHolder vh = (SimpleViewHolder) holder;
            // Keys are upper-cased before the lookup in getContinentName.
            StringBuffer title = new StringBuffer(getContinentName(getContext(), header.toUpperCase()));
            if (mSortType != 2) {
                title.append(" (").append(count).append(")");
            }
            vh.text.setText(title);

            if (headCount > 0 && position == headCount) {
                vh.separator.setVisibility(View.VISIBLE);
                vh.topMargin.setVisibility(View.VISIBLE);
            } else {
                vh.separator.setVisibility(View.GONE);
                vh.topMargin.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until sortLocation first sets listData.
            return listData == null ? 0 : listData.size();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("服务");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务");
    }

    /**
     * After detaching, reflection sets the support Fragment's private mChildFragmentManager to
     * null; if the field is missing or inaccessible, the exception is only logged.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager= Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "Unexpected UI exception", e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "Unexpected UI exception", e);
        }
    }
}
