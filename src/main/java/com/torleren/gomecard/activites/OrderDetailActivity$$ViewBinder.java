/*
 * Connects the order-detail screen's view fields to the views in its layout. bind looks up each
 * required id in source through the finder and stores the view, cast to the field's type, on the
 * target. unbind clears the same fourteen fields. bind needs the layout to be in place already,
 * because every lookup is required and fails if its id is absent.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.views.IconButton;

/**
 * T is bounded by OrderDetailActivity, so bind and unbind write its fields directly; those fields
 * therefore cannot be private.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds one view by id and then casts it. If the id is missing or the view
   * has the wrong type, the failure names the quoted field description. The single view local is
   * reused for every pair.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.anim_toolbar, "field 'mAnimToolbar'");
    target.mAnimToolbar = finder.castView(view, R.id.anim_toolbar, "field 'mAnimToolbar'");
    view = finder.findRequiredView(source, R.id.order_info_list, "field 'mOrderInfoList'");
    target.mOrderInfoList = finder.castView(view, R.id.order_info_list, "field 'mOrderInfoList'");
    // mBlackLine takes the found view without a cast, so its field accepts a plain View.
    view = finder.findRequiredView(source, R.id.black_line, "field 'mBlackLine'");
    target.mBlackLine = view;
    view = finder.findRequiredView(source, R.id.right_title, "field 'mRightTitle'");
    target.mRightTitle = finder.castView(view, R.id.right_title, "field 'mRightTitle'");
    view = finder.findRequiredView(source, R.id.left_text, "field 'mLeftText'");
    target.mLeftText = finder.castView(view, R.id.left_text, "field 'mLeftText'");
    view = finder.findRequiredView(source, R.id.order_detail_button, "field 'mOrderDetailButton'");
    target.mOrderDetailButton = finder.castView(view, R.id.order_detail_button, "field 'mOrderDetailButton'");
    view = finder.findRequiredView(source, R.id.active_error, "field 'mActiveError'");
    target.mActiveError = finder.castView(view, R.id.active_error, "field 'mActiveError'");
    view = finder.findRequiredView(source, R.id.active_progress, "field 'mActiveProgress'");
    target.mActiveProgress = finder.castView(view, R.id.active_progress, "field 'mActiveProgress'");
    view = finder.findRequiredView(source, R.id.active_progress_text, "field 'mActiveProgressText'");
    target.mActiveProgressText = finder.castView(view, R.id.active_progress_text, "field 'mActiveProgressText'");
    view = finder.findRequiredView(source, R.id.active_layout, "field 'mActiveLayout'");
    target.mActiveLayout = finder.castView(view, R.id.active_layout, "field 'mActiveLayout'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.reboot_tips, "field 'mRebootTips'");
    target.mRebootTips = finder.castView(view, R.id.reboot_tips, "field 'mRebootTips'");
  }

  /**
   * Sets to null, in the same order, every field that bind filled, so the activity stops holding
   * the views. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mBack = null;
    target.mToolbarTitle = null;
    target.mAnimToolbar = null;
    target.mOrderInfoList = null;
    target.mBlackLine = null;
    target.mRightTitle = null;
    target.mLeftText = null;
    target.mOrderDetailButton = null;
    target.mActiveError = null;
    target.mActiveProgress = null;
    target.mActiveProgressText = null;
    target.mActiveLayout = null;
    target.mProgressLayout = null;
    target.mRebootTips = null;
  }
}
