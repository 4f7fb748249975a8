/*
 * Looks up the wheel and the submit button in a SelectItemViewHolder's content view and stores
 * them in its fields. Both lookups are required, so a layout missing either one fails at bind
 * time. unbind sets both fields back to null.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.views.WheelView;

public class SelectItemViewHolder$$ViewBinder<T extends SelectItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.wheelview, "field 'mWheelview'");
    target.mWheelview = (WheelView) finder.castView(view, R.id.wheelview, "field 'mWheelview'");
    view = (View) finder.findRequiredView(source, R.id.btn_submit_order, "field 'mBtnSubmitOrder'");
    target.mBtnSubmitOrder = (Button) finder.castView(view, R.id.btn_submit_order, "field 'mBtnSubmitOrder'");
  }

  @Override
  public void unbind(T target) {
    target.mWheelview = null;
    target.mBtnSubmitOrder = null;
  }
}
