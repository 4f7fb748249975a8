/*
 * Binds the nine view fields of the question screen by resource id and clears them on unbind,
 * using the same findRequiredView and castView pair for each field.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class GenericQuestionActivity$$ViewBinder<T extends GenericQuestionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A view id absent from the layout the activity chose makes findRequiredView throw. Every layout
   * passed in as layoutId must therefore contain all nine ids, including question_list, btn_active
   * and active_layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_logo, "field 'mToolbarLogo'");
    target.mToolbarLogo = finder.castView(view, R.id.toolbar_logo, "field 'mToolbarLogo'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'mRightText'");
    target.mRightText = finder.castView(view, R.id.right_text, "field 'mRightText'");
    view = finder.findRequiredView(source, R.id.toolbar_title_2, "field 'mToolbarTitle2'");
    target.mToolbarTitle2 = finder.castView(view, R.id.toolbar_title_2, "field 'mToolbarTitle2'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.question_list, "field 'mQuestionList'");
    target.mQuestionList = finder.castView(view, R.id.question_list, "field 'mQuestionList'");
    view = finder.findRequiredView(source, R.id.btn_active, "field 'mBtnActive'");
    target.mBtnActive = finder.castView(view, R.id.btn_active, "field 'mBtnActive'");
    view = finder.findRequiredView(source, R.id.active_layout, "field 'mActiveLayout'");
    target.mActiveLayout = finder.castView(view, R.id.active_layout, "field 'mActiveLayout'");
  }

  /**
   * Sets all nine fields back to null, so the target stops referencing the views bound above.
   */
  @Override public void unbind(T target) {
    target.mBack = null;
    target.mToolbarTitle = null;
    target.mToolbarLogo = null;
    target.mRightText = null;
    target.mToolbarTitle2 = null;
    target.mToolbar = null;
    target.mQuestionList = null;
    target.mBtnActive = null;
    target.mActiveLayout = null;
  }
}
