/*
 * Finds the slot that holds the card, saves that slot index, and starts server registration
 * through Global.registerDevice. The screen then waits for the local "redtea.registerd" broadcast,
 * which Global sends on success. On first setup it opens MainActivity; in change mode it simply
 * closes and returns to the caller. The check runs once on creation and again each time the next
 * button is tapped.
 */
package com.torleren.gomecard.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.torleren.gomecard.MainActivity;
import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;

/**
 * Finds the slot that holds the card and registers the card with the server.
 */
public class SIMInPutActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_CHANGE = "change";

    private TextView mHint;
    private boolean isChange;

    /**
     * Only registerDevice's success sends this; on failure nothing arrives and the screen stays,
     * so the user can tap next to try again.
     */
    private BroadcastReceiver registeredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isChange) {
                startActivity(new Intent(SIMInPutActivity.this, MainActivity.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_input);
        // Only the value 1 selects change mode; a missing extra defaults to 0, which means first
        // setup.
        isChange = getIntent().getIntExtra(EXTRA_CHANGE, 0) == 1;

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.sim_input_title);
        View back = findViewById(R.id.back);
        // The back button is offered only when changing the card, so on first setup the user
        // cannot leave before registering.
        back.setVisibility(isChange ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        mHint = (TextView) findViewById(R.id.sim_input_hint);
        findViewById(R.id.sim_input_next).setOnClickListener(this);

        // Registered before checkCard starts the request, so the success broadcast cannot arrive
        // before the receiver exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(registeredReceiver, new IntentFilter("redtea.registerd"));
        checkCard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registeredReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sim_input_next:
                checkCard();
                break;
        }
    }

    private void checkCard() {
        // A negative slot means no suitable card was found; the hint says so and nothing is saved
        // or sent.
        int slot = SimUtil.getJtSlot();
        if (slot < 0) {
            mHint.setText(R.string.sim_not_found);
            return;
        }
        Settings.saveSlotIndex(slot);
        // The slot is 0-based but is shown 1-based, e.g. slot 0 appears as 1.
        mHint.setText(getString(R.string.sim_found, slot + 1));
        // registerDevice reads the slot back from Settings, so the slot must be saved before this
        // call.
        Global.registerDevice();
    }
}
