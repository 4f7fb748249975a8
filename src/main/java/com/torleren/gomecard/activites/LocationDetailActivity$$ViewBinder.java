/*
 * Wires the seven view fields of the location detail screen. bind looks up each required view by
 * its resource id in the source, casts it to the field's declared type and assigns it to the
 * target. unbind clears the same seven fields to null so the target stops holding views from its
 * layout.
 */
package com.torleren.gomecard.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class LocationDetailActivity$$ViewBinder<T extends com.torleren.gomecard.activites.LocationDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries a field description that the finder uses when reporting a missing view or
   * a failed cast, so a layout lacking any of these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.anim_toolbar, "field 'animToolbar'");
    target.animToolbar = finder.castView(view, R.id.anim_toolbar, "field 'animToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.small_logo, "field 'smallLogo'");
    target.smallLogo = finder.castView(view, R.id.small_logo, "field 'smallLogo'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.back2, "field 'back2'");
    target.back2 = finder.castView(view, R.id.back2, "field 'back2'");
  }

  /**
   * Must stay in step with bind: a field assigned there but not cleared here keeps its view
   * referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.animToolbar = null;
    target.recyclerView = null;
    target.swipeLayout = null;
    target.toolbarTitle = null;
    target.smallLogo = null;
    target.back = null;
    target.back2 = null;
  }
}
