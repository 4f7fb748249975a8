/*
 * Connects the payment screen's view fields to its layout. bind finds each required id in source
 * and stores the view on the target, and unbind nulls the same twelve fields. The three selection
 * markers cbWechat, cbAlipay and mCbCredit are stored as plain views without a cast. The rows,
 * texts, toolbar and back image are cast to their field types.
 */
package com.torleren.gomecard.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of the wrong type, fails here with the quoted field name in the
   * message, so the layout must contain every id used below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.total_money, "field 'totalMoney'");
    target.totalMoney = finder.castView(view, R.id.total_money, "field 'totalMoney'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // cbWechat is kept as a bare View; PaymentActivity only toggles its selected state.
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cbWechat'");
    target.cbWechat = view;
    view = finder.findRequiredView(source, R.id.wechat_row, "field 'wechatRow'");
    target.wechatRow = finder.castView(view, R.id.wechat_row, "field 'wechatRow'");
    view = finder.findRequiredView(source, R.id.cb_alipay, "field 'cbAlipay'");
    target.cbAlipay = view;
    view = finder.findRequiredView(source, R.id.alipay_row, "field 'alipayRow'");
    target.alipayRow = finder.castView(view, R.id.alipay_row, "field 'alipayRow'");
    view = finder.findRequiredView(source, R.id.done, "field 'done'");
    target.done = finder.castView(view, R.id.done, "field 'done'");
    view = finder.findRequiredView(source, R.id.order_name, "field 'mOrderName'");
    target.mOrderName = finder.castView(view, R.id.order_name, "field 'mOrderName'");
    view = finder.findRequiredView(source, R.id.cb_credit, "field 'mCbCredit'");
    target.mCbCredit = view;
    view = finder.findRequiredView(source, R.id.credit_row, "field 'mCreditRow'");
    target.mCreditRow = finder.castView(view, R.id.credit_row, "field 'mCreditRow'");
  }

  /**
   * Clears each field bound above so the activity no longer refers to the views; it must list the
   * same fields as bind.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.toolbar = null;
    target.totalMoney = null;
    target.back = null;
    target.cbWechat = null;
    target.wechatRow = null;
    target.cbAlipay = null;
    target.alipayRow = null;
    target.done = null;
    target.mOrderName = null;
    target.mCbCredit = null;
    target.mCreditRow = null;
  }
}
