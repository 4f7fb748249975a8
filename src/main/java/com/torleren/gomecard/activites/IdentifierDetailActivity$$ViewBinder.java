/*
 * Wires the views of IdentifierDetailActivity's layout to its fields, and later clears them. bind
 * looks up each required view by id in source and assigns it straight onto the target's
 * package-visible fields, cast to each field's declared type. unbind sets the same thirteen fields
 * back to null. The field name passed as the last argument is what ButterKnife reports when a view
 * is missing or has the wrong type.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class IdentifierDetailActivity$$ViewBinder<T extends IdentifierDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For an activity bound with ButterKnife.bind(this), source is the activity itself. Every lookup
   * is required, so a layout lacking any of these ids fails here at bind time rather than leaving
   * a field null.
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
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.passport_type, "field 'passportType'");
    target.passportType = finder.castView(view, R.id.passport_type, "field 'passportType'");
    view = finder.findRequiredView(source, R.id.passport_num_label, "field 'passportNumLabel'");
    target.passportNumLabel = finder.castView(view, R.id.passport_num_label, "field 'passportNumLabel'");
    view = finder.findRequiredView(source, R.id.passport_num, "field 'passportNum'");
    target.passportNum = finder.castView(view, R.id.passport_num, "field 'passportNum'");
    view = finder.findRequiredView(source, R.id.photo_text, "field 'photoText'");
    target.photoText = finder.castView(view, R.id.photo_text, "field 'photoText'");
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    // photoPanel and changePhoto are declared as plain View, so the found view is assigned as is,
    // with no castView step.
    view = finder.findRequiredView(source, R.id.photo_panel, "field 'photoPanel'");
    target.photoPanel = view;
    view = finder.findRequiredView(source, R.id.change_photo, "field 'changePhoto'");
    target.changePhoto = view;
  }

  /**
   * Nulls every field that bind set, so the target no longer refers to the views of its layout.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbarTitle = null;
    target.rightText = null;
    target.toolbar = null;
    target.lastName = null;
    target.firstName = null;
    target.passportType = null;
    target.passportNumLabel = null;
    target.passportNum = null;
    target.photoText = null;
    target.photo = null;
    target.photoPanel = null;
    target.changePhoto = null;
  }
}
