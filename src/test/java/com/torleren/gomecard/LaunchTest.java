/*
 * Checks the first launch of SplashActivity: the guide pager is visible with three pages, and the
 * start button on the last page opens SIMInPutActivity and finishes the splash screen.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torleren.gomecard.activites.SIMInPutActivity;
import com.torleren.gomecard.activites.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends HostedTest {

    @Test
    public void firstLaunchShowsThreeGuidePagesAndTheLastStartsSimInput() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        // After moving to index 2 and running the looper, the pager's last child is taken as that
        // page; this relies on the view for the last page being added at the end of the pager's
        // children.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        View start = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_splash_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertEquals(SIMInPutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
