/*
 * Stores the OK, cancel and content views of a SimpleDialogViewHolder as required lookups, and the
 * title as an optional lookup that may stay null. unbind clears all four fields.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class SimpleDialogViewHolder$$ViewBinder<T extends SimpleDialogViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two buttons are kept as plain View fields with no cast, so any view type can carry these
    // ids.
    view = (View) finder.findRequiredView(source, R.id.ok, "field 'mOk'");
    target.mOk = view;
    view = (View) finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = view;
    view = (View) finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (TextView) finder.castView(view, R.id.content, "field 'mContent'");
    view = (View) finder.findOptionalView(source, R.id.title, null);
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mOk = null;
    target.mCancel = null;
    target.mContent = null;
    target.mTitle = null;
  }
}
