/*
 * Hosts three tab fragments in one container and switches between them by showing one and hiding
 * the others, so each tab keeps its state. The page to show can come from the launch intent's
 * "page" extra, from a later intent delivered to this instance, from a tab click, or from a local
 * "redtea.main_jump" broadcast; all four paths end in showPage. Fragments are looked up by tag
 * first, so that after recreation the ones restored by the fragment manager are reused instead of
 * being added a second time.
 */
package com.torleren.gomecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.torleren.gomecard.activites.BaseActivity;
import com.torleren.gomecard.fragments.HomeFragment;
import com.torleren.gomecard.fragments.OrderFragment;
import com.torleren.gomecard.fragments.ProfileFragment;

/**
 * The three tabs: 0 home, 1 orders, 2 profile.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PAGE = "page";
    /**
     * TAGS, tabIds and fragments are parallel arrays indexed by page number, so they must keep the
     * same length and order.
     */
    private static final String[] TAGS = {"home", "order", "profile"};
    private final int[] tabIds = {R.id.tab_home, R.id.tab_order, R.id.tab_profile};
    private final Fragment[] fragments = new Fragment[3];

    /**
     * Lets other screens switch tabs without starting the activity again; a broadcast without the
     * extra selects page 0.
     */
    private BroadcastReceiver jumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPage(intent.getIntExtra(EXTRA_PAGE, 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Each fragment is hidden in this transaction, whether it was just created or restored,
        // and showPage then reveals exactly one.
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = manager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? HomeFragment.newInstance()
                        : i == 1 ? OrderFragment.newInstance() : ProfileFragment.newInstance();
                transaction.add(R.id.main_container, fragments[i], TAGS[i]);
            }
            transaction.hide(fragments[i]);
        }
        // This commit is queued before showPage's own transaction, so its hides run first and the
        // later show is not undone.
        transaction.commit();
        showPage(getIntent().getIntExtra(EXTRA_PAGE, 0));

        // Registered only after the array is filled, because the receiver calls showPage, which
        // dereferences every entry of fragments.
        LocalBroadcastManager.getInstance(this).registerReceiver(jumpReceiver, new IntentFilter("redtea.main_jump"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see the newest page rather than the
        // one from the first launch.
        setIntent(intent);
        showPage(intent.getIntExtra(EXTRA_PAGE, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jumpReceiver);
    }

    @Override
    public void onClick(View v) {
        // The loop does not stop at a match; tab ids are distinct, so at most one page is shown
        // per click.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showPage(i);
            }
        }
    }

    /**
     * A page outside 0 to 2 matches no index, so every fragment is hidden and no tab is selected.
     */
    private void showPage(int page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == page) {
                transaction.show(fragments[i]);
                // the tab's hook for being shown; false would defer the start of the hidden tabs
                fragments[i].setUserVisibleHint(true);
            } else {
                transaction.hide(fragments[i]);
            }
            findViewById(tabIds[i]).setSelected(i == page);
        }
        // commitAllowingStateLoss lets the switch run even after the activity's state was saved,
        // as when a broadcast or new intent arrives in the background; such a switch is not kept
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
