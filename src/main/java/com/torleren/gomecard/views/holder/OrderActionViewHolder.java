/*
 * Holds the action rows of an order dialog's content view for DialogPlus and can hide the refund
 * option.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.ViewHolder;
import com.torleren.gomecard.R;

public class OrderActionViewHolder extends ViewHolder {
    @Bind(R.id.buy_again)
    LinearLayout mBuyAgain;

    @Bind(R.id.refund)
    LinearLayout mRefund;

    @Bind(R.id.cancle)
    LinearLayout mCancle;

    @Bind(R.id.bug_again_line)
    View mBugAgainLine;

    public OrderActionViewHolder(View contentView) {
        super(contentView);
        ButterKnife.bind(this, contentView);
    }

    /**
     * Hides the bug_again_line view along with the refund row.
     */
    public void hideRefundLayout() {
        mRefund.setVisibility(View.GONE);
        mBugAgainLine.setVisibility(View.GONE);
    }
}
