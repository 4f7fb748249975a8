/*
 * Binds the order button and the two error layouts of an ErrorTipsViewHolder by id, and nulls them
 * on unbind. All three are required, so ButterKnife throws if a layout lacks any of them.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class ErrorTipsViewHolder$$ViewBinder<T extends ErrorTipsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The order button is looked up first. Each lookup uses the field name only in its error
    // message.
    view = finder.findRequiredView(source, R.id.order_button, "field 'mOrderButton'");
    target.mOrderButton = finder.castView(view, R.id.order_button, "field 'mOrderButton'");
    view = finder.findRequiredView(source, R.id.no_order_layout, "field 'mNoOrderLayout'");
    target.mNoOrderLayout = finder.castView(view, R.id.no_order_layout, "field 'mNoOrderLayout'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    target.mNoNetworkLayout = finder.castView(view, R.id.no_network_layout, "field 'mNoNetworkLayout'");
  }

  /**
   * Clears exactly the three fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mOrderButton = null;
    target.mNoOrderLayout = null;
    target.mNoNetworkLayout = null;
  }
}
