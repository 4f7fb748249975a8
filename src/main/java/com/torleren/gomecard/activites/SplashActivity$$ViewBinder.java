/*
 * Looks up the splash image and the view pager by id in the given source and stores each in the
 * matching field of a SplashActivity. Each lookup is required, so a missing id stops binding with
 * an error that quotes the field name. unbind sets both fields back to null.
 */
package com.torleren.gomecard.activites;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class SplashActivity$$ViewBinder<T extends com.torleren.gomecard.activites.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_splash, "field 'pageSplash'");
    target.pageSplash = finder.<ImageView>castView(view, R.id.page_splash, "field 'pageSplash'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.pageSplash = null;
    target.viewpager = null;
  }
}
