/*
 * Fills the six view fields of the contact-service screen from its layout and clears them again on
 * unbind.
 */
package com.torleren.gomecard.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class ContactServiceActivity$$ViewBinder<T extends com.torleren.gomecard.activites.ContactServiceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout missing any of these ids fails here with the quoted field
   * name in the message. The toolbar views are looked up even when the screen later hides the
   * toolbar.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_call, "field 'mCallView'");
    target.mCallView = finder.castView(view, R.id.tv_call, "field 'mCallView'");
    view = finder.findRequiredView(source, R.id.close_view, "field 'mCloseView'");
    target.mCloseView = finder.castView(view, R.id.close_view, "field 'mCloseView'");
    view = finder.findRequiredView(source, R.id.add_wechat, "field 'mAddWechat'");
    target.mAddWechat = finder.castView(view, R.id.add_wechat, "field 'mAddWechat'");
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Sets every bound field back to null so the target stops referencing views from the released
   * layout.
   */
  @Override public void unbind(T target) {
    target.mCallView = null;
    target.mCloseView = null;
    target.mAddWechat = null;
    target.mBack = null;
    target.mToolbarTitle = null;
    target.mToolbar = null;
  }
}
