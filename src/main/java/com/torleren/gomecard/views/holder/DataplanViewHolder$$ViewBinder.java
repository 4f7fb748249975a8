/*
 * Looks up each view of a data plan layout by resource id and stores it in the matching field of a
 * DataplanViewHolder, then clears those fields again on unbind. Ids bound with findRequiredView
 * must exist in the layout, and ButterKnife throws if one is missing. Ids bound with
 * findOptionalView leave their field null when absent, so the same holder can serve layouts that
 * lack some of those views. Fields typed as plain View take the found view directly. The other
 * fields go through castView to their declared widget type.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class DataplanViewHolder$$ViewBinder<T extends DataplanViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The message string names the field in ButterKnife's error if the logo view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    // Optional lookups pass null as the description because a missing view is not an error here.
    // The field simply stays null.
    view = finder.findOptionalView(source, R.id.promo_banner, null);
    target.promoBanner = finder.castView(view, R.id.promo_banner, "field 'promoBanner'");
    view = finder.findOptionalView(source, R.id.old_price, null);
    target.oldPrice = finder.castView(view, R.id.old_price, "field 'oldPrice'");
    view = finder.findOptionalView(source, R.id.now_price, null);
    target.nowPrice = finder.castView(view, R.id.now_price, "field 'nowPrice'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findOptionalView(source, R.id.sellcount, null);
    target.sellcount = finder.castView(view, R.id.sellcount, "field 'sellcount'");
    view = finder.findOptionalView(source, R.id.desc_label, null);
    target.descLabel = finder.castView(view, R.id.desc_label, "field 'descLabel'");
    view = finder.findOptionalView(source, R.id.short_name, null);
    target.shortName = finder.castView(view, R.id.short_name, "field 'shortName'");
    view = finder.findRequiredView(source, R.id.purchase_btn_text, "field 'purchaseText'");
    target.purchaseText = finder.castView(view, R.id.purchase_btn_text, "field 'purchaseText'");
    view = finder.findRequiredView(source, R.id.purchase_button, "field 'purchaseButton'");
    // The purchase and select buttons are stored as plain Views with no cast. Their text labels
    // are separate, typed fields.
    target.purchaseButton = view;
    view = finder.findRequiredView(source, R.id.selectDay_btn_text, "field 'selectText'");
    target.selectText = finder.castView(view, R.id.selectDay_btn_text, "field 'selectText'");
    view = finder.findRequiredView(source, R.id.selectDay_button, "field 'selectButton'");
    target.selectButton = view;
    view = finder.findOptionalView(source, R.id.expand_label, null);
    target.expandLabel = finder.castView(view, R.id.expand_label, "field 'expandLabel'");
    view = finder.findOptionalView(source, R.id.expire_time, null);
    target.expireTime = finder.castView(view, R.id.expire_time, "field 'expireTime'");
    view = finder.findOptionalView(source, R.id.refund_btn, null);
    target.refundBtn = finder.castView(view, R.id.refund_btn, "field 'refundBtn'");
    view = finder.findOptionalView(source, R.id.switch_btn, null);
    target.switchBtn = finder.castView(view, R.id.switch_btn, "field 'switchBtn'");
    view = finder.findOptionalView(source, R.id.enable_status, null);
    target.enableStatus = finder.castView(view, R.id.enable_status, "field 'enableStatus'");
    view = finder.findOptionalView(source, R.id.enable_panel, null);
    target.enablePanel = finder.castView(view, R.id.enable_panel, "field 'enablePanel'");
    // The promo_roming id feeds the field named timeDescLabel, so the id and the field name differ
    // here.
    view = finder.findOptionalView(source, R.id.promo_roming, null);
    target.timeDescLabel = finder.castView(view, R.id.promo_roming, "field 'timeDescLabel'");
    view = finder.findOptionalView(source, R.id.dataplan_list_layout, null);
    target.dataplan_list_layout = view;
    view = finder.findOptionalView(source, R.id.short_name_layout, null);
    target.short_name_layout = view;
    view = finder.findOptionalView(source, R.id.provider_right, null);
    target.provider_right = finder.castView(view, R.id.provider_right, "field 'provider_right'");
    view = finder.findRequiredView(source, R.id.dataplan_view, "field 'mDataPlanView'");
    // The data plan container is required, so every layout used with this holder must contain it.
    target.mDataPlanView = view;
  }

  /**
   * Nulls every field that bind set, dropping the holder's references to the views.
   */
  @Override public void unbind(T target) {
    target.logo = null;
    target.promoBanner = null;
    target.oldPrice = null;
    target.nowPrice = null;
    target.name = null;
    target.sellcount = null;
    target.descLabel = null;
    target.shortName = null;
    target.purchaseText = null;
    target.purchaseButton = null;
    target.selectText = null;
    target.selectButton = null;
    target.expandLabel = null;
    target.expireTime = null;
    target.refundBtn = null;
    target.switchBtn = null;
    target.enableStatus = null;
    target.enablePanel = null;
    target.timeDescLabel = null;
    target.dataplan_list_layout = null;
    target.short_name_layout = null;
    target.provider_right = null;
    target.mDataPlanView = null;
  }
}
