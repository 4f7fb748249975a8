/*
 * Shows one order as a list row. bind fills the logo, name, status and a description that depends
 * on the order's state. A tap on the optional location area opens the order detail screen. The
 * click handler reads mOrderModel and the description text when the tap happens, so it sends
 * whatever the latest bind set. Holders are recycled, so each bind resets the texts before filling
 * them.
 */
package com.torleren.gomecard.views.holder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torleren.gomecard.R;
import com.torleren.gomecard.activites.OrderDetailActivity;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SimUtil;
import com.torleren.gomecard.utils.Utils;

import java.util.Date;

public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = OrderViewHolder.class.getSimpleName();
    @Bind(R.id.logo)
    ImageView logoView;
    @Bind(R.id.name)
    TextView nameView;
    @Nullable
    @Bind(R.id.order_status)
    TextView orderStatus;
    @Bind(R.id.order_desc)
    TextView orderDesc;
    @Nullable
    @Bind(R.id.location_view)
    View wholeView;

    @Nullable
    @Bind(R.id.top_item_driver)
    public View mTopDriver;
    @Nullable
    @Bind(R.id.bottom_item_driver)
    public View mBottomDriver;
    @Nullable
    @Bind(R.id.header)
    public ImageView header;

    @Nullable
    ImageView discountIcon;
    Context mContext;
    OrderModel mOrderModel;
    String mDesc;

    public OrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // The click listener is attached only when the layout has the location area, so rows
        // without it do not open details from here.
        if (wholeView != null) {
            wholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is sent as its toString form, together with the description
                    // currently on screen. FLAG_ACTIVITY_CLEAR_TOP brings an existing detail
                    // activity in the task forward and closes the activities above it, instead of
                    // stacking a new copy.
                    Intent it = new Intent(mContext, OrderDetailActivity.class);
                    it.putExtra("order_info", mOrderModel.toString());
                    it.putExtra("order_desc", orderDesc.getText());
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(it, Global.gActivityOptions);
                }
            });
        }
    }

    /**
     * The status, the description and mDesc are cleared first so that nothing from a previous
     * order stays on screen. A state that writes nothing, such as RESERVED or any state the switch
     * does not list, therefore shows empty texts.
     */
    public void bind(OrderModel orderModel) {
        mOrderModel = orderModel;
        Glide.with(mContext).load(mOrderModel.dataPlan.logoUrl).placeholder(R.drawable.default_flag).error(R.drawable.default_flag).into(logoView);
        nameView.setText(mOrderModel.dataPlan.name);
        orderStatus.setText("");
        orderDesc.setText("");
        mDesc = "";
        // The identity stored for this order is used only in the ACTIVATED case.
        String orderImsi = Settings.getOrderImsi(mOrderModel.dataPlan.orderId);
        Log.e(TAG, "orderImsi: " + orderImsi);
        switch (mOrderModel.orderState) {
            case "RESERVED":
                break;
            case "PURCHASED":
                // Days become milliseconds: 30 days give 30 * 24 * 3600 * 1000 = 2,592,000,000 ms.
                // Adding that to the payment time gives the activation deadline, which is shown as
                // a date between two string resources.
                long duration = mOrderModel.dataPlan.expirationDays * 24 * 3600 * 1000L;
                long noActivatedExpiredTime = mOrderModel.dataPlan.paymentDate + duration;

                mDesc = Global.gContext.getString(R.string.activate_in_deadline_prefix) + Utils.getDayStringNoYear(new Date(noActivatedExpiredTime)) + Global.gContext.getString(R.string.activate_in_deadline_suffix);
                orderDesc.setText(mDesc);
                break;
            case "ACTIVATED":
                orderDesc.setText(Global.getRestTime(mOrderModel));
                // The status tells whether the order's stored identity is found locally by
                // SimUtil.
                if (SimUtil.hasLocalImsi(orderImsi)) {
                    orderStatus.setText(Global.getString(R.string.order_activated));
                } else {
                    orderStatus.setText(Global.getString(R.string.order_activated_noused));
                }

                break;
            case "EXPIRED":
                orderStatus.setText(Global.getString(R.string.order_used));
                break;
            case "OBSOLETE":
                orderStatus.setText(Global.getString(R.string.order_expired));
                break;
            case "REFUNDED":
                orderStatus.setText(Global.getString(R.string.order_fefuned));
                break;
            case "REFUNDING":
                orderStatus.setText(Global.getString(R.string.order_fefuning));
                break;
        }
        // The check reads the view's own text, so every state that wrote no description hides it
        // with GONE, and the row keeps no space for it.
        if (orderDesc.getText().toString().isEmpty()) {
            orderDesc.setVisibility(View.GONE);
        } else {
            orderDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
