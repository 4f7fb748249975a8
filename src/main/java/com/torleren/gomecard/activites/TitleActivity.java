/*
 * Base screen that installs a shared toolbar layout and lets subclasses supply the body and adjust
 * the bar. onCreate runs initView, initEvent and initData in that order. initView looks up the bar
 * views, installs the toolbar as the action bar and fills the root container with the subclass
 * content. initEvent makes the back image finish the screen, and initData is an empty hook. The
 * protected setters each change one property of the title, logo, back image, right text or
 * toolbar, and they rely on the fields that initView sets.
 */
package com.torleren.gomecard.activites;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.gomecard.R;

public abstract class TitleActivity extends BaseActivity {
    private FrameLayout mRootView;
    private TextView mRightText;
    private ImageView mBackImageView;
    private ImageView mLogoImageView;
    private TextView mTitleTextView;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        initView();
        initEvent();
        initData();
    }

    /**
     * Subclasses that override this should call super, since it finds every bar view and builds
     * the body; skipping it leaves the fields null for initEvent and for the setters.
     */
    protected void initView() {
        mBackImageView = (ImageView) findViewById(R.id.back);
        mLogoImageView = (ImageView) findViewById(R.id.small_logo);
        mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        mRootView = (FrameLayout) findViewById(R.id.root_view_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRightText = (TextView) findViewById(R.id.right_text);
        setSupportActionBar(mToolbar);
        initContentView();
    }

    protected void initData() {

    }

    /**
     * The default back action finishes the screen; setOnBarLeftClickListener replaces this
     * listener.
     */
    protected void initEvent() {
        mBackImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    /**
     * Called once from initView to build the body. The returned view must not already have a
     * parent, because it is added to the container directly.
     */
    protected abstract View onInflateContentView();

    private void initContentView() {
        // Clearing first means the container holds only the subclass content, even if the layout
        // placed other children in it.
        mRootView.removeAllViews();
        mRootView.addView(onInflateContentView());
    }


    /**
     * Shows or hides the content container mRootView, not the toolbar itself.
     */
    protected void showBar(boolean isShow) {
        mRootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setBarTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    protected void setBarTitle(@StringRes int resId) {
        mTitleTextView.setText(resId);
    }

    /**
     * 显示标题
     */
    protected void showBarTitle(boolean enable) {
        mTitleTextView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置logo
     *
     * @param resId
     */
    protected void setBarLogo(@DrawableRes int resId) {
        mLogoImageView.setImageResource(resId);
    }

    /**
     * 设置logo
     *
     * @param drawable
     */
    protected void setBarLogo(Drawable drawable) {
        mLogoImageView.setImageDrawable(drawable);
    }

    /**
     * 显示左侧图片
     */
    protected void showBarLeftImage(boolean isShow) {
        mBackImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左侧图片
     *
     * @param resId
     */
    protected void setBarLeftButtonImage(@DrawableRes int resId) {
        mBackImageView.setImageResource(resId);
    }

    /**
     * 设置返回事件
     *
     */
    protected void setOnBarLeftClickListener(View.OnClickListener l) {
        // Replaces the default finish-on-click handler set in initEvent rather than adding a
        // second one.
        mBackImageView.setOnClickListener(l);
    }

    /**
     * 设置背景
     *
     * @param resId
     */
    protected void setBarBackground(int resId) {
        mToolbar.setBackgroundResource(resId);
    }

    /**
     * 设置背景
     *
     * @param color
     */
    protected void setBarbackgroundColor(int color) {
        mToolbar.setBackgroundColor(color);
    }

    /**
     * 显示右侧按钮
     */
    protected void showBarRightButton(boolean enable) {
        mRightText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setBarRightText(CharSequence txt) {
        mRightText.setText(txt);
    }

    /**
     * 设置点击事件
     *
     */
    protected void setOnBarRightClickListener(View.OnClickListener l) {
        mRightText.setOnClickListener(l);
    }

    /**
     * 设置背景
     *
     * @param resId
     */
    protected void setBarRightBackground(int resId) {
        mRightText.setBackgroundResource(resId);
    }

    /**
     * 设置字体颜色
     *
     */
    protected void setBarRightColor(ColorStateList colorStateList) {
        mRightText.setTextColor(colorStateList);
    }

    /**
     * 是否可用
     *
     */
    protected void setBarRightEnable(boolean enable) {
        // A disabled right text stays visible but does not run its click listener.
        mRightText.setEnabled(enable);
    }

}
