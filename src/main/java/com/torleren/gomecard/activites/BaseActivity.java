/*
 * Base for the app's activities. It records the content root view whenever a layout is set and
 * keeps at most one progress dialog open at a time. It can also opt in to being finished by the
 * local "redtea.close" broadcast; a subclass calls registerCloseReceiver itself, and onDestroy
 * unregisters the receiver.
 */
package com.torleren.gomecard.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torleren.gomecard.fragments.ProgressFragment;

public class BaseActivity extends AppCompatActivity {
    public static final String ACTION_CLOSE = "redtea.close";

    /**
     * The content view of the activity.
     */
    public View rootView;
    private ProgressFragment progressFragment;
    private BroadcastReceiver closeReceiver;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        rootView = findViewById(android.R.id.content);
    }

    public void showProgress() {
        // Dismissing first means a second showProgress replaces the open dialog instead of
        // stacking another one on top.
        dismissProgress();
        progressFragment = ProgressFragment.show(this, " ");
    }

    public void dismissProgress() {
        if (progressFragment != null) {
            // Allowing state loss lets the dialog be closed after onSaveInstanceState without an
            // exception being thrown.
            progressFragment.dismissAllowingStateLoss();
            progressFragment = null;
        }
    }

    /**
     * Finishes the activity on the close broadcast.
     */
    protected void registerCloseReceiver() {
        // Any activity that calls this finishes whenever some screen broadcasts ACTION_CLOSE, so
        // one broadcast can close several screens at once.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because only activities that called registerCloseReceiver have a
        // receiver to remove.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }
}
