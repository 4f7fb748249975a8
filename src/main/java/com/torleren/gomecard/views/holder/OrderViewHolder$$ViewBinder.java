/*
 * Connects an OrderViewHolder to its item layout by looking up each view id and storing the view
 * in the holder's fields, then clears those fields on unbind. The logo, name and description views
 * must exist. The status text, the clickable location area, the two dividers and the header image
 * are optional lookups, so a layout without them leaves those fields null.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class OrderViewHolder$$ViewBinder<T extends OrderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // When the id is absent from the layout, a required lookup fails with an error that names the
    // field, instead of leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.logo, "field 'logoView'");
    target.logoView = (ImageView) finder.castView(view, R.id.logo, "field 'logoView'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
    // A null description marks the lookup as optional, so a missing id gives null, and the cast
    // passes that null through to the field.
    view = (View) finder.findOptionalView(source, R.id.order_status, null);
    target.orderStatus = (TextView) finder.castView(view, R.id.order_status, "field 'orderStatus'");
    view = (View) finder.findRequiredView(source, R.id.order_desc, "field 'orderDesc'");
    target.orderDesc = (TextView) finder.castView(view, R.id.order_desc, "field 'orderDesc'");
    view = (View) finder.findOptionalView(source, R.id.location_view, null);
    target.wholeView = view;
    view = (View) finder.findOptionalView(source, R.id.top_item_driver, null);
    target.mTopDriver = view;
    view = (View) finder.findOptionalView(source, R.id.bottom_item_driver, null);
    target.mBottomDriver = view;
    view = (View) finder.findOptionalView(source, R.id.header, null);
    target.header = (ImageView) finder.castView(view, R.id.header, "field 'header'");
  }

  @Override
  public void unbind(T target) {
    // Setting every field to null makes the holder stop referring to the item's views.
    target.logoView = null;
    target.nameView = null;
    target.orderStatus = null;
    target.orderDesc = null;
    target.wholeView = null;
    target.mTopDriver = null;
    target.mBottomDriver = null;
    target.header = null;
  }
}
