/*
 * Backs a number-picker dialog. setData fills the wheel with the whole numbers from one bound to
 * the other and registers this holder as the wheel's listener. Each selection the wheel reports is
 * parsed back into selectValue for callers to read.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.ViewHolder;
import com.torleren.gomecard.R;
import com.torleren.gomecard.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectItemViewHolder extends ViewHolder implements WheelView.OnWheelViewListener {
    @Bind(R.id.wheelview)
    public WheelView mWheelview;
    @Bind(R.id.btn_submit_order)
    public Button mBtnSubmitOrder;

    public int from;
    public int to;
    public int selectValue;

    public SelectItemViewHolder(View contentView) {
        super(contentView);
        ButterKnife.bind(this, contentView);
    }


    public void setData(int from, int to) {
        this.from = from;
        this.to = to;
        // The range includes both ends, so from 1 to 5 gives the five items "1" through "5". The
        // value of to must be at least from - 1, because a smaller value gives ArrayList a
        // negative capacity and it throws.
        List<String> data = new ArrayList<>(to - from + 1);
        for (int i = from; i <= to; i++) {
            data.add(String.valueOf(i));
        }
        mWheelview.setItems(data);
        mWheelview.setOnWheelViewListener(this);
    }


    @Override
    public void onSelected(int selectedIndex, String item) {
        // selectValue stays 0 until the wheel first reports a selection.
        this.selectValue = Integer.parseInt(item);
    }
}
