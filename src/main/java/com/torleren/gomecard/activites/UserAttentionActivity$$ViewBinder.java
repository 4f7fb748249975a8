/*
 * Finds the six toolbar views of a UserAttentionActivity by id in the given source and stores each
 * one, cast to its field type, in the matching field. unbind sets those fields back to null. Each
 * lookup is required, so a layout that lacks any of these ids stops binding with an error naming
 * the field.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class UserAttentionActivity$$ViewBinder<T extends com.torleren.gomecard.activites.UserAttentionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The activity inflates whichever layout its caller names, so every such layout needs all six
   * ids, including toolbar_logo and toolbar_title_2.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.<ImageView>castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.<TextView>castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_logo, "field 'mToolbarLogo'");
    target.mToolbarLogo = finder.<ImageView>castView(view, R.id.toolbar_logo, "field 'mToolbarLogo'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'mRightText'");
    target.mRightText = finder.<TextView>castView(view, R.id.right_text, "field 'mRightText'");
    view = finder.findRequiredView(source, R.id.toolbar_title_2, "field 'mToolbarTitle2'");
    target.mToolbarTitle2 = finder.<LinearLayout>castView(view, R.id.toolbar_title_2, "field 'mToolbarTitle2'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Clearing the fields drops the target's references to these views once binding is no longer
   * needed.
   */
  @Override public void unbind(T target) {
    target.mBack = null;
    target.mToolbarTitle = null;
    target.mToolbarLogo = null;
    target.mRightText = null;
    target.mToolbarTitle2 = null;
    target.mToolbar = null;
  }
}
