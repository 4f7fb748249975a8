/*
 * Binds the views of IdentifierListActivity's layout to its fields and clears them again. bind
 * finds each of eleven ids in source as a required view. It casts each view to the field's
 * declared type (ImageView, TextView, Toolbar, FrameLayout or SwipeRefreshLayout) before assigning
 * it to the target. unbind resets the same eleven fields to null.
 */
package com.torleren.gomecard.activites;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class IdentifierListActivity$$ViewBinder<T extends IdentifierListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of a different type than the field, makes this call fail. onCreate
   * therefore never continues with one of these fields still null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // Each document type has a row, which is the click target, and a detail text inside it that
    // holds the status label; both are bound for each of the three types.
    view = finder.findRequiredView(source, R.id.detail_passport, "field 'detailPassport'");
    target.detailPassport = finder.castView(view, R.id.detail_passport, "field 'detailPassport'");
    view = finder.findRequiredView(source, R.id.row_passport, "field 'rowPassport'");
    target.rowPassport = finder.castView(view, R.id.row_passport, "field 'rowPassport'");
    view = finder.findRequiredView(source, R.id.detail_hk, "field 'detailHk'");
    target.detailHk = finder.castView(view, R.id.detail_hk, "field 'detailHk'");
    view = finder.findRequiredView(source, R.id.row_hk, "field 'rowHk'");
    target.rowHk = finder.castView(view, R.id.row_hk, "field 'rowHk'");
    view = finder.findRequiredView(source, R.id.detail_tw, "field 'detailTw'");
    target.detailTw = finder.castView(view, R.id.detail_tw, "field 'detailTw'");
    view = finder.findRequiredView(source, R.id.row_tw, "field 'rowTw'");
    target.rowTw = finder.castView(view, R.id.row_tw, "field 'rowTw'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
  }

  /**
   * Drops every view reference that bind made, so the activity stops holding the views of its
   * layout.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbarTitle = null;
    target.rightText = null;
    target.toolbar = null;
    target.detailPassport = null;
    target.rowPassport = null;
    target.detailHk = null;
    target.rowHk = null;
    target.detailTw = null;
    target.rowTw = null;
    target.swipeLayout = null;
  }
}
