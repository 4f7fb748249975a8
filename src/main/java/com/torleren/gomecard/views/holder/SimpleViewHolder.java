/*
 * Drives a once-a-second activation progress display on a row while an order's plan is being
 * enabled. setupTimer records the order and starts a TimeHandler. The handler calls updateTime,
 * which measures the time since Global.startEnableTime, updates the bar and its label, and
 * schedules the next tick until 240 s have passed. At that limit the enabling state is stopped,
 * and if the owning fragment is visible a dialog offers a retry.
 */
package com.torleren.gomecard.views.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.fragments.BaseFragment;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.UimConstants;

import java.lang.ref.WeakReference;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    @Bind(R.id.icon)
    public ImageView icon;
    @Nullable
    @Bind(R.id.text)
    public TextView text;
    @Nullable
    @Bind(R.id.separator)
    public View separator;
    @Nullable
    @Bind(R.id.top_margin)
    public View topMargin;
    @Nullable
    @Bind(R.id.bottom_margin)
    public View bottom_margin;
    @Nullable
    @Bind(R.id.sec_right)
    public ImageView rightImage;
    @Nullable
    @Bind(R.id.progress)
    public ProgressBar progressBar;
    @Nullable
    @Bind(R.id.progress_label)
    public TextView progressLabel;

    @Nullable
    @Bind(R.id.nohistory_layout)
    public View nohistory_layout;
    @Nullable
    @Bind(R.id.hashistory_layout)
    public View hashistory_layout;
    @Nullable
    @Bind(R.id.section_name_layout)
    public View section_name_layout;

    /**
     * This is set only on the first setupTimer call, and later calls keep that fragment for the
     * visibility check and the dialog.
     */
    BaseFragment mFragment;

    TimeHandler timeHandler;
    int orderId;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setupTimer(BaseFragment fragment, int orderId) {
        this.orderId = orderId;

        // The first call creates the handler and ticks at once. updateTime then does nothing if
        // the order is not enabling.
        if (timeHandler == null) {
            mFragment = fragment;
            timeHandler = new TimeHandler(this);
            timeHandler.sendEmptyMessage(0);
            return;
        }

        // On a later call the timer restarts only while enabling is under the limit: at 100 s it
        // ticks again, at 250 s it stays idle.
        if (Global.isEnabling(orderId)) {
            if ((SystemClock.elapsedRealtime() - Global.startEnableTime) / 1000 < 240) {
                timeHandler.sendEmptyMessage(0);
            }
        }

    }

    public void updateTime() {
        if (Global.isEnabling(orderId)) {
            long enablingTime = (SystemClock.elapsedRealtime() - Global.startEnableTime) / 1000;
            // progress is scaled over 252 s, so it stays below 100% at the 240 s timeout
            int progress = (int) (enablingTime * 100 / 252);
            if (progressBar != null) {
                progressBar.setProgress(progress);
                progressLabel.setText(progress + "%");
            }
            // After 240 s no further tick is scheduled, and enabling is stopped whether or not the
            // dialog was shown.
            if (enablingTime >= 240) {

                if (mFragment.isVisible()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mFragment.getContext())
                            .setMessage(R.string.enable_fail_content)
                            .setCancelable(false)
                            .setNegativeButton(R.string.try_later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.enable_retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry looks up the identity saved under the order id,
                                    // then the slot saved for that identity. A missing entry, or a
                                    // slot other than the two known ones (the default is -1),
                                    // skips the retry without any message.
                                    String imsi = Settings.getPrefs().getString(String.valueOf(orderId), null);

                                    if (imsi != null) {
                                        int slot = Settings.getPrefs().getInt("slot_" + imsi, -1);
                                        if (slot == UimConstants.UIM_SLOT0 || slot == UimConstants.UIM_SLOT1) {
                                            SimUtil.enablePlan(orderId, slot);
                                        }
                                    }
                                }
                            });

                    dialog.show();
                }
                SimUtil.stopEnabling();
            } else {
                timeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Being static, the handler holds no hidden reference to the holder. The weak reference lets
     * the holder be collected, and after that the chain of ticks stops.
     */
    static class TimeHandler extends Handler {
        WeakReference<SimpleViewHolder> vhWf = null;

        public TimeHandler(SimpleViewHolder vh) {
            vhWf = new WeakReference<>(vh);
        }

        @Override
        public void handleMessage(Message msg) {
            // Pending messages are removed first so that only one chain of ticks runs, because
            // setupTimer can post a message while a delayed one is still queued.
            removeMessages(0);
            if (vhWf != null) {
                SimpleViewHolder rvh = vhWf.get();
                if (rvh != null) {
                    rvh.updateTime();
                }
            }
        }
    }

}
