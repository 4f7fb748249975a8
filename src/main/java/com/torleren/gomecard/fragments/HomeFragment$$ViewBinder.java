/*
 * Binds HomeFragment's view fields to the views of an inflated layout, and clears them again. bind
 * looks up each id through the ButterKnife Finder and casts the view to the field's type. unbind
 * sets the same eight fields back to null, so any code that uses them after unbinding must check
 * for null.
 */
package com.torleren.gomecard.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.views.SideBar;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field description if its id is missing, so the
   * layout must contain every id except swipe_layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_logo, "field 'toolbarLogo'");
    target.toolbarLogo = (ImageView) finder.castView(view, R.id.toolbar_logo, "field 'toolbarLogo'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // swipe_layout is looked up as optional, so swipeLayout may stay null when the layout lacks
    // it.
    view = finder.findOptionalView(source, R.id.swipe_layout, null);
    target.swipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.letter_show, "field 'mLetterShow'");
    target.mLetterShow = (TextView) finder.castView(view, R.id.letter_show, "field 'mLetterShow'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSidebar'");
    target.mSidebar = (SideBar) finder.castView(view, R.id.sidebar, "field 'mSidebar'");
  }

  /**
   * Dropping the references lets the views be released after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbarTitle = null;
    target.toolbarLogo = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.swipeLayout = null;
    target.mLetterShow = null;
    target.mSidebar = null;
  }
}
