/*
 * Binds the twelve view fields of the credit card payment screen to views looked up by resource
 * id, and clears them again on unbind. bind runs a findRequiredView followed by castView for each
 * field, casting to that field's declared type. unbind sets the same twelve fields back to null.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class CreditPayActivity$$ViewBinder<T extends CreditPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * CreditPayActivity calls ButterKnife.bind(this), so the views are searched in that activity's
   * content view, and setContentView must come first. A missing id makes findRequiredView throw,
   * with the quoted field label in the message, rather than leaving a null field.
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
    view = finder.findRequiredView(source, R.id.month, "field 'mMonth'");
    target.mMonth = finder.castView(view, R.id.month, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.year, "field 'mYear'");
    target.mYear = finder.castView(view, R.id.year, "field 'mYear'");
    view = finder.findRequiredView(source, R.id.card_number, "field 'mCardNumber'");
    target.mCardNumber = finder.castView(view, R.id.card_number, "field 'mCardNumber'");
    view = finder.findRequiredView(source, R.id.card_name, "field 'mCardName'");
    target.mCardName = finder.castView(view, R.id.card_name, "field 'mCardName'");
    view = finder.findRequiredView(source, R.id.card_code, "field 'mCardCode'");
    target.mCardCode = finder.castView(view, R.id.card_code, "field 'mCardCode'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish'");
    target.mBtnFinish = finder.castView(view, R.id.btn_finish, "field 'mBtnFinish'");
  }

  /**
   * Nulls every field that bind set, so the target no longer holds references to its views; any
   * later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.mBack = null;
    target.mToolbarTitle = null;
    target.mToolbarLogo = null;
    target.mRightText = null;
    target.mToolbarTitle2 = null;
    target.mToolbar = null;
    target.mMonth = null;
    target.mYear = null;
    target.mCardNumber = null;
    target.mCardName = null;
    target.mCardCode = null;
    target.mBtnFinish = null;
  }
}
