/*
 * Connects OrderFragment's view fields to its inflated layout. bind looks up each view by resource
 * id in source and casts it into the matching field, and unbind clears the same seven fields.
 * OrderFragment calls ButterKnife.bind from onCreateView and ButterKnife.unbind from
 * onDestroyView, so these fields are non-null only between those two calls.
 */
package com.torleren.gomecard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class OrderFragment$$ViewBinder<T extends OrderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without any one of these ids fails here, and the quoted
   * text names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSidebar'");
    target.mSidebar = finder.castView(view, R.id.sidebar, "field 'mSidebar'");
  }

  /**
   * Nulling every field drops the fragment's references to a view hierarchy that is being
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.rightText = null;
    target.toolbar = null;
    target.back = null;
    target.recyclerView = null;
    target.swipeLayout = null;
    target.mSidebar = null;
  }
}
