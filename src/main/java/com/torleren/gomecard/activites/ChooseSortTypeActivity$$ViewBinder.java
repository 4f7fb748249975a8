/*
 * Wires the two views of the sort-choice screen into its fields. bind looks up each required view
 * by id and casts it into the target field, and unbind clears both fields so the views are no
 * longer held.
 */
package com.torleren.gomecard.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class ChooseSortTypeActivity$$ViewBinder<T extends com.torleren.gomecard.activites.ChooseSortTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sort_recyclerView, "field 'mSortRecyclerView'");
    target.mSortRecyclerView = finder.castView(view, R.id.sort_recyclerView, "field 'mSortRecyclerView'");
    view = finder.findRequiredView(source, R.id.close_view, "field 'mCloseView'");
    target.mCloseView = finder.castView(view, R.id.close_view, "field 'mCloseView'");
  }

  @Override public void unbind(T target) {
    target.mSortRecyclerView = null;
    target.mCloseView = null;
  }
}
