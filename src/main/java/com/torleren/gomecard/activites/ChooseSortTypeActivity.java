/*
 * Shows a list of three sort options, ticks the one passed in through the intent, and reports the
 * chosen row to listeners by a local broadcast. onCreate builds an ordered map from title to
 * selected flag, hands it to the inner adapter, and wires the close icon. The adapter renders rows
 * from that map, and on a row tap it broadcasts the row position and closes the screen. The close
 * icon, the back key and a row tap all finish with the same slide transition.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;

import java.util.LinkedHashMap;

public class ChooseSortTypeActivity extends BaseActivity {
    public static final String Sort_Info = "sort_info";

    @Bind(R.id.sort_recyclerView)
    RecyclerView mSortRecyclerView;
    @Bind(R.id.close_view)
    ImageView mCloseView;

    SortListViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sort);
        ButterKnife.bind(this);

        // A missing extra defaults to 0, so the first option is ticked; a value outside 0 to 2
        // leaves no row ticked.
        int selectType = getIntent().getIntExtra(Sort_Info, 0);

        // Insertion order fixes row order: position 0 is hot, 1 is region and 2 is letter,
        // matching the integer codes tested below. For example, selectType 1 maps only the region
        // title to true.
        LinkedHashMap<String, Boolean> mMap = new LinkedHashMap<String, Boolean>();
        mMap.put(getString(R.string.hot_sort), selectType == 0);
        mMap.put(getString(R.string.region_sort), selectType == 1);
        mMap.put(getString(R.string.letter_sort), selectType == 2);

        mAdapter = new SortListViewAdapter(mMap);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSortRecyclerView.setLayoutManager(manager);
        mSortRecyclerView.setAdapter(mAdapter);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        finish();
        // Called after finish so the closing screen uses the slide animations instead of the
        // default one.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }

    private class SortListViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        LinkedHashMap<String, Boolean> mLinkedHashMap = new LinkedHashMap<String, Boolean>();

        public SortListViewAdapter(LinkedHashMap<String, Boolean> map) {
            mLinkedHashMap = map;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_listview_item, parent, false);
            return new SortViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SortViewHolder vh = (SortViewHolder) holder;
            // Walks the keys in insertion order until the counter reaches the row position;
            // position 2 skips two titles and binds the letter-sort title.
            int index = 0;
            for (String title : mLinkedHashMap.keySet()) {
                if (index != position) {
                    index++;
                    continue;
                }
                vh.mSortTitle.setText(title);
                // The stored flag picks the style: red text with a visible tick for the selected
                // option, or dark text with the tick hidden but still taking its space.
                if (mLinkedHashMap.get(title)) {
                    vh.mSortTitle.setTextColor(getResources().getColor(R.color.primary_red));
                    vh.mIconTicked.setVisibility(View.VISIBLE);
                } else {
                    vh.mSortTitle.setTextColor(getResources().getColor(R.color.dark_text));
                    vh.mIconTicked.setVisibility(View.INVISIBLE);
                }
                break;
            }
            // The row position is stored as the tag so the shared click handler knows which option
            // was tapped.
            vh.mItemView.setTag(position);
            vh.mItemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mLinkedHashMap.size();
        }

        @Override
        public void onClick(View v) {
            // The position tag is turned into a string, so receivers get a string extra such as
            // "1" for the region option.
            String tag = String.valueOf(v.getTag());
            Intent intent = new Intent("redtea.choose.home.sort.type");
            intent.putExtra(Sort_Info, tag);
            // Goes through the application context to local receivers only; the screen then closes
            // with the same slide transition as finishActivity.
            LocalBroadcastManager.getInstance(Global.gContext).sendBroadcast(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        }

        class SortViewHolder extends RecyclerView.ViewHolder {
            TextView mSortTitle;
            LinearLayout mItemView;
            ImageView mIconTicked;

            public SortViewHolder(View itemView) {
                super(itemView);
                mSortTitle = (TextView) itemView.findViewById(R.id.sort_title);
                mItemView = (LinearLayout) itemView.findViewById(R.id.sort_item_view);
                mIconTicked = (ImageView) itemView.findViewById(R.id.icon_ticked);
            }
        }
    }
}
