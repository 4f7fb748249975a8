/*
 * Binds the views of a location list row to a LocationViewHolder and clears them on unbind. The
 * logo and name views are required, and ButterKnife throws if either is missing. The remaining
 * seven ids are optional and leave their field null when the layout lacks them, so the holder's
 * null checks are needed.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class LocationViewHolder$$ViewBinder<T extends LocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logoView'");
    target.logoView = finder.castView(view, R.id.logo, "field 'logoView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findOptionalView(source, R.id.min_price, null);
    target.minPriceView = finder.castView(view, R.id.min_price, "field 'minPriceView'");
    view = finder.findOptionalView(source, R.id.discount_icon, null);
    target.discountIcon = finder.castView(view, R.id.discount_icon, "field 'discountIcon'");
    // The whole row, the dividers and the letter padding are stored as plain Views without a cast.
    view = finder.findOptionalView(source, R.id.location_view, null);
    target.wholeView = view;
    view = finder.findOptionalView(source, R.id.top_item_driver, null);
    target.mTopDriver = view;
    view = finder.findOptionalView(source, R.id.bottom_item_driver, null);
    target.mBottomDriver = view;
    view = finder.findOptionalView(source, R.id.header, null);
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findOptionalView(source, R.id.letter_padding, null);
    target.mLetterPadding = view;
  }

  /**
   * Nulls all nine fields that bind set.
   */
  @Override public void unbind(T target) {
    target.logoView = null;
    target.nameView = null;
    target.minPriceView = null;
    target.discountIcon = null;
    target.wholeView = null;
    target.mTopDriver = null;
    target.mBottomDriver = null;
    target.header = null;
    target.mLetterPadding = null;
  }
}
