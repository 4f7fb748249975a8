/*
 * Shows one of two error panels in a list row, chosen by the error type passed at construction,
 * and sends a tap on the order button to the main activity.
 */
package com.torleren.gomecard.views.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;

public class ErrorTipsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Error type values accepted by the constructor. Any other value hides both panels.
     */
    public static final int NoOrder = 0;
    public static final int NoNetWork = 1;

    @Bind(R.id.no_order_layout)
    LinearLayout mNoOrderLayout;

    @Bind(R.id.no_network_layout)
    LinearLayout mNoNetworkLayout;

    @Bind(R.id.order_button)
    Button mOrderButton;

    public ErrorTipsViewHolder(View itemView, int errorType) {
        super(itemView);
        // Fields must be bound before initUi, because initUi dereferences them.
        ButterKnife.bind(this, itemView);

        initUi(errorType);
    }

    private void initUi(int errorType) {
        mOrderButton.setOnClickListener(this);
        mNoNetworkLayout.setOnClickListener(this);

        // The two checks are independent. Type 0 shows only the no-order panel, type 1 shows only
        // the no-network panel, and any other value leaves both gone.
        mNoOrderLayout.setVisibility(errorType == ErrorTipsViewHolder.NoOrder ? View.VISIBLE : View.GONE);
        mNoNetworkLayout.setVisibility(errorType == ErrorTipsViewHolder.NoNetWork ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the order button id has a case here. Taps from the no-network layout reach the
        // default branch, which takes no action.
        switch (v.getId()) {
            case R.id.order_button:
                Global.jumpToMainActivity(0);
                break;

            default:
                break;
        }
    }
}
