/*
 * Binds fourteen views of ChooseDaysActivity to its fields by resource id, and clears the same
 * fourteen fields on unbind.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.views.WheelView;

// Generated code from Butter Knife. Do not modify!
public class ChooseDaysActivity$$ViewBinder<T extends com.torleren.gomecard.activites.ChooseDaysActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.wheelview, "field 'wheelview'");
    target.wheelview = finder.castView(view, R.id.wheelview, "field 'wheelview'");
    view = finder.findRequiredView(source, R.id.total_text, "field 'totalText'");
    target.totalText = finder.castView(view, R.id.total_text, "field 'totalText'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.money_calc, "field 'moneyCalc'");
    target.moneyCalc = finder.castView(view, R.id.money_calc, "field 'moneyCalc'");
    view = finder.findRequiredView(source, R.id.promo_icon, "field 'promoIcon'");
    // promoIcon, cbIcon and cb_layout are declared as plain View, so the found view is assigned
    // without a cast.
    target.promoIcon = view;
    view = finder.findRequiredView(source, R.id.promo_text, "field 'promoText'");
    target.promoText = finder.castView(view, R.id.promo_text, "field 'promoText'");
    view = finder.findRequiredView(source, R.id.promo_panel, "field 'promoPanel'");
    target.promoPanel = finder.castView(view, R.id.promo_panel, "field 'promoPanel'");
    view = finder.findRequiredView(source, R.id.done, "field 'done'");
    target.done = finder.castView(view, R.id.done, "field 'done'");
    view = finder.findRequiredView(source, R.id.cb_icon, "field 'cbIcon'");
    target.cbIcon = view;
    view = finder.findRequiredView(source, R.id.cb_text, "field 'cbText'");
    target.cbText = finder.castView(view, R.id.cb_text, "field 'cbText'");
    view = finder.findRequiredView(source, R.id.cb_layout, "field 'cb_layout'");
    target.cb_layout = view;
  }

  /**
   * Clears exactly the fields set in bind. A field added to one method needs the matching line in
   * the other.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.rightText = null;
    target.toolbar = null;
    target.wheelview = null;
    target.totalText = null;
    target.back = null;
    target.moneyCalc = null;
    target.promoIcon = null;
    target.promoText = null;
    target.promoPanel = null;
    target.done = null;
    target.cbIcon = null;
    target.cbText = null;
    target.cb_layout = null;
  }
}
