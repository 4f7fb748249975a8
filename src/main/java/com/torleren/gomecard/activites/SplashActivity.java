/*
 * Decides what the launch screen shows. On a first launch it hides the static splash image and
 * shows a three-page swipe guide whose last page reveals a start button. Otherwise, when the slot
 * check passes, it waits three seconds and then replaces itself with the SIM input screen or the
 * main screen, depending on whether a device profile is loaded. The pager adapter stores the last
 * page's start button in a shared field, and the page listener fades that button in or hides it as
 * pages change. Back is honoured only while the guide is showing.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.MainActivity;
import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SlotUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.page_splash)
    ImageView pageSplash;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Drawables for the guide pages; the array length sets both the page count and which index
     * counts as the last page.
     */
    private int[] stepsId = new int[]{R.drawable.splash_step1, R.drawable.splash_step2, R.drawable.splash_step3};
    /**
     * Start button of the last guide page; it stays null until the adapter has instantiated that
     * page, which is why the page listener checks it first.
     */
    View btnSplashStart;
    private boolean isFirstLaunch;
    private AlphaAnimation mShowAnimation;
    /**
     * Kept so that a repeat call to goForHomePage cancels the earlier pending switch before
     * scheduling a new one.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        isFirstLaunch = Settings.isFirstLaunch();
        boolean slotUseful = SlotUtils.checkSlotUseful(this);

        // When neither branch applies (not a first launch and the slot check fails), nothing is
        // scheduled and the splash image simply stays on screen.
        if (isFirstLaunch){
            pageSplash.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            viewpager.setAdapter(new MyPagerAdapter());
            viewpager.addOnPageChangeListener(new MyPageChangeListener());
            viewpager.setCurrentItem(0);
        }else if (slotUseful){
            goForHomePage();
        }

    }

    private void goForHomePage() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the timer's background thread after 3000 ms and finishes this activity
        // before starting the next one, so the splash does not stay on the back stack.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent;
                // The profile is checked when the delay ends, not when the timer is scheduled; if
                // it is still missing, the user is sent to SIM input.
                if (Global.deviceProfile == null) {
                    intent = new Intent(SplashActivity.this, SIMInPutActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);

                }
                SplashActivity.this.finish();
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, 3000);

    }

    /**
     * Hides the guide and its start button, then replaces this activity with the SIM input screen.
     */
    @Override
    public void onClick(View v) {
        viewpager.setVisibility(View.GONE);
        btnSplashStart.setVisibility(View.GONE);

        finish();
        startActivity(new Intent(SplashActivity.this, SIMInPutActivity.class));

    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return stepsId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page inflates its own copy of the page layout with the start button hidden. Only
         * the copy at the last index (position 2 of 3) is kept in btnSplashStart, so the page
         * listener can show it later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.splash_view_pager, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.splash_image);
            View start = view.findViewById(R.id.btn_splash_start);
            imageView.setBackgroundResource(stepsId[position]);
            start.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                btnSplashStart = start;
            }

            container.addView(view);
            // Every page gets this same handler, but only the last page's button is ever made
            // visible.
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewpager.setVisibility(View.GONE);

                    finish();
                    startActivity(new Intent(SplashActivity.this, SIMInPutActivity.class));


                }
            });
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast expects the root of the page layout to be a RelativeLayout; object is the
            // view returned by instantiateItem.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Fades the view from transparent to opaque over duration ms and cancels any earlier fade
     * first. A null view or a negative duration does nothing. Fill-after is off, so the view
     * returns to its normal alpha once the fade ends.
     */
    private void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }

        mShowAnimation = new AlphaAnimation(0.0F, 1.0F);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(false);
        view.startAnimation(mShowAnimation);

    }

    private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Arriving on the last page (index 2) fades the start button in, and leaving that page
            // hides it again.
            if (position == stepsId.length - 1) {
                if (btnSplashStart != null) {
                    setShowAnimation(btnSplashStart, 1500);
                    btnSplashStart.setVisibility(View.VISIBLE);

                }
            } else {
                if (btnSplashStart != null) {
                    btnSplashStart.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Back is ignored unless the first-launch guide is showing, so a normal launch cannot be
     * backed out of while the timed switch is pending.
     */
    @Override
    public void onBackPressed() {
        if (isFirstLaunch) {
            super.onBackPressed();
        }
    }


}
