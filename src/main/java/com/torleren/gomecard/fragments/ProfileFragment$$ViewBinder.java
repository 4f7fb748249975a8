/*
 * Copies views out of an inflated layout into the package-visible fields of a ProfileFragment, and
 * clears them again. bind looks up each id in the source view, casts the view to the field's
 * declared type and assigns it. unbind sets the same eight fields back to null, so any code that
 * reads them after unbinding sees null.
 */
package com.torleren.gomecard.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted field
    // description is used in that failure message. castView relies on its generic return type to
    // match the target field's type.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.deviceid, "field 'deviceid'");
    target.deviceid = finder.castView(view, R.id.deviceid, "field 'deviceid'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.vsim_pos, "field 'vsimPos'");
    target.vsimPos = finder.castView(view, R.id.vsim_pos, "field 'vsimPos'");
    view = finder.findRequiredView(source, R.id.version_label, "field 'versionLabel'");
    target.versionLabel = finder.castView(view, R.id.version_label, "field 'versionLabel'");
    view = finder.findRequiredView(source, R.id.row_version_update, "field 'rowVersionUpdate'");
    target.rowVersionUpdate = finder.castView(view, R.id.row_version_update, "field 'rowVersionUpdate'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields lets the views be released once the fragment's view is destroyed.
    target.toolbarTitle = null;
    target.rightText = null;
    target.toolbar = null;
    target.deviceid = null;
    target.back = null;
    target.vsimPos = null;
    target.versionLabel = null;
    target.rowVersionUpdate = null;
  }
}
