/*
 * Fills in the four view fields of a NoNetworkView from views found by id in source, and sets all
 * four back to null in unbind. findRequiredView fails when an id is not found, and the message it
 * is given names the field.
 */
package com.torleren.gomecard.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class NoNetworkView$$ViewBinder<T extends NoNetworkView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'no_network_layout'");
    // No cast is needed because no_network_layout and loading_layout are declared as plain View.
    target.no_network_layout = view;
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    target.loading_layout = view;
  }

  @Override public void unbind(T target) {
    target.toolbar_title = null;
    target.back = null;
    target.no_network_layout = null;
    target.loading_layout = null;
  }
}
