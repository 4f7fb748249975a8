/*
 * Binds the three action rows and the divider of an OrderActionViewHolder by id, and nulls them on
 * unbind. All four are required, so ButterKnife throws if the layout lacks any of them.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class OrderActionViewHolder$$ViewBinder<T extends OrderActionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_again, "field 'mBuyAgain'");
    target.mBuyAgain = finder.castView(view, R.id.buy_again, "field 'mBuyAgain'");
    view = finder.findRequiredView(source, R.id.refund, "field 'mRefund'");
    target.mRefund = finder.castView(view, R.id.refund, "field 'mRefund'");
    view = finder.findRequiredView(source, R.id.cancle, "field 'mCancle'");
    target.mCancle = finder.castView(view, R.id.cancle, "field 'mCancle'");
    // The divider is kept as a plain View because it is only shown or hidden.
    view = finder.findRequiredView(source, R.id.bug_again_line, "field 'mBugAgainLine'");
    target.mBugAgainLine = view;
  }

  @Override public void unbind(T target) {
    target.mBuyAgain = null;
    target.mRefund = null;
    target.mCancle = null;
    target.mBugAgainLine = null;
  }
}
