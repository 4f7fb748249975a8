/*
 * Checks that MainActivity picks its tab from the page extra at start, from a tab click, from a
 * local redtea.main_jump broadcast and from a new intent. As the assertions pair them, page 0 is
 * the home tab, 1 is order and 2 is profile.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MainTabsTest extends HostedTest {

    /**
     * Commits pending fragment transactions first so the activity's show and hide calls are
     * applied; a tab counts as shown when its fragment is not hidden, and an unknown tag gives a
     * NullPointerException.
     */
    private static boolean shows(MainActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.executePendingTransactions();
        return !manager.findFragmentByTag(tag).isHidden();
    }

    @Test
    public void pageExtraTabsAndJumpBroadcastPickTheTab() {
        register();
        Intent start = new Intent().putExtra("page", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity activity = controller.get();
        assertTrue(shows(activity, "profile"));
        assertFalse(shows(activity, "home"));

        activity.findViewById(R.id.tab_order).performClick();
        assertTrue(shows(activity, "order"));
        assertFalse(shows(activity, "profile"));

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("redtea.main_jump").putExtra("page", 0));
        // The local broadcast is delivered through the main looper, so the looper must run before
        // the tab is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, "home"));
        assertFalse(shows(activity, "order"));

        controller.newIntent(new Intent().putExtra("page", 1));
        assertTrue(shows(activity, "order"));
    }
}
