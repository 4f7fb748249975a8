/*
 * Fills a SimpleViewHolder from whichever row layout it was created with. All eleven lookups are
 * optional, so a field is null whenever its id is absent, and one holder class can serve rows of
 * different shapes. unbind sets every field back to null.
 */
package com.torleren.gomecard.views.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class SimpleViewHolder$$ViewBinder<T extends SimpleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // With a null description, a missing id gives null instead of an error, and the cast passes
    // that null through.
    view = (View) finder.findOptionalView(source, R.id.icon, null);
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = (View) finder.findOptionalView(source, R.id.text, null);
    target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
    view = (View) finder.findOptionalView(source, R.id.separator, null);
    // Fields declared as plain View need no cast, so any view type under these ids is accepted.
    target.separator = view;
    view = (View) finder.findOptionalView(source, R.id.top_margin, null);
    target.topMargin = view;
    view = (View) finder.findOptionalView(source, R.id.bottom_margin, null);
    target.bottom_margin = view;
    view = (View) finder.findOptionalView(source, R.id.sec_right, null);
    target.rightImage = (ImageView) finder.castView(view, R.id.sec_right, "field 'rightImage'");
    view = (View) finder.findOptionalView(source, R.id.progress, null);
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
    view = (View) finder.findOptionalView(source, R.id.progress_label, null);
    target.progressLabel = (TextView) finder.castView(view, R.id.progress_label, "field 'progressLabel'");
    view = (View) finder.findOptionalView(source, R.id.nohistory_layout, null);
    target.nohistory_layout = view;
    view = (View) finder.findOptionalView(source, R.id.hashistory_layout, null);
    target.hashistory_layout = view;
    view = (View) finder.findOptionalView(source, R.id.section_name_layout, null);
    target.section_name_layout = view;
  }

  @Override
  public void unbind(T target) {
    target.icon = null;
    target.text = null;
    target.separator = null;
    target.topMargin = null;
    target.bottom_margin = null;
    target.rightImage = null;
    target.progressBar = null;
    target.progressLabel = null;
    target.nohistory_layout = null;
    target.hashistory_layout = null;
    target.section_name_layout = null;
  }
}
