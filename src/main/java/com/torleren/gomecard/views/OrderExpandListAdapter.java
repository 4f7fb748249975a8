/*
 * An expandable list adapter that shows a single order as two fixed groups, each with one child.
 * Group 0 shows the plan's description as HTML. Group 1 shows the total amount, payment date,
 * order number and price per day. Group rows are reused through a holder kept in the view tag. A
 * child row is inflated fresh on every call, with its layout chosen by the group. getGroup and
 * getChild return null, so all data comes from mData.
 */
package com.torleren.gomecard.views;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.gomecard.R;
import com.torleren.gomecard.models.OrderModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Utils;

import java.util.Date;

public class OrderExpandListAdapter extends BaseExpandableListAdapter {

    OrderModel mData;

    public OrderExpandListAdapter(OrderModel datas) {
        mData = datas;
    }

    @Override
    public int getGroupCount() {
        // Fixed at two: group 0 holds the plan details and group 1 holds the transaction details.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are all 0, so they cannot be reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        GroupViewHolder viewHolder;
        if (null == rowView) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_group_view, null);
            viewHolder = new GroupViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            // A reused row already carries its holder in its tag, so no lookups are repeated.
            viewHolder = (GroupViewHolder) rowView.getTag();
        }
        if (0 == groupPosition) {
            viewHolder.mTitle.setText("套餐详情");
        } else {
            viewHolder.mTitle.setText("交易详情");
        }
        // The arrow is set on every bind, so a reused row does not keep the previous group's
        // arrow.
        if (isExpanded) {
            viewHolder.mListArrow.setImageResource(R.drawable.list_downarrow);
        } else {
            viewHolder.mListArrow.setImageResource(R.drawable.list_uparrow);
        }

        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View rowView = null;
        ChildViewHolder viewHolder = null;
        OrderViewListHolder orderViewListHolder = null;

        // Group 1 uses a different layout and holder from group 0, so convertView is never reused
        // and each child row is inflated again.
        if (groupPosition == 1) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_view, null);
            orderViewListHolder = new OrderViewListHolder(rowView);
            rowView.setTag(orderViewListHolder);
        } else {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_child_view, null);
            viewHolder = new ChildViewHolder(rowView);
            rowView.setTag(viewHolder);
        }


        OrderModel model = mData;
        if (groupPosition == 0) {
            // The description is parsed as HTML, and the resulting spans are shown as a spannable
            // buffer.
            Spanned val = Html.fromHtml(model.dataPlan.description);
            viewHolder.mContent.setText(val, TextView.BufferType.SPANNABLE);
        } else {
            SpannableString price = Utils.formatPrice(model.dataPlan.amount, 17, 10);
            StringBuffer priceBuf = new StringBuffer("元");
            // Inserting at index 0 puts the formatted amount in front of the currency suffix that
            // is already in the buffer.
            priceBuf.insert(0, price);
            orderViewListHolder.mOrderToalPrices.setText(priceBuf);

            // paymentDate is read as epoch milliseconds.
            String date = Utils.getShortChineseDotDate(new Date(model.dataPlan.paymentDate));
            orderViewListHolder.mOrderBuyDate.setText(date);
            orderViewListHolder.mOrderNumber.setText(String.valueOf(model.orderNo));

            int cost;
            // A positive promo price takes precedence: promoPrice 0 with price 500 gives a cost of
            // 500.
            if (model.dataPlan.promoPrice > 0) {
                cost = model.dataPlan.promoPrice;
            } else {
                cost = model.dataPlan.price;
            }
            // china yuan /day
            SpannableString singlePrice = Utils.formatPrice(cost, 17, 10);
            StringBuffer costBuf = new StringBuffer("元/");
            // The day wording is chosen by the plural rules for the plan's day count, using the
            // app-wide context.
            costBuf.append(Global.gContext.getResources().getQuantityString(R.plurals.choose_day, model.dataPlan.days));
            costBuf.insert(0, singlePrice);
            orderViewListHolder.mOrderSinglePrice.setText(costBuf);
        }

        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The children only display information and cannot be selected.
        return false;
    }


    /**
     * Holds the four text views of the transaction detail layout that group 1 shows.
     */
    static class OrderViewListHolder {
        private TextView mOrderToalPrices;
        private TextView mOrderNumber;
        private TextView mOrderBuyDate;
        private TextView mOrderSinglePrice;

        public OrderViewListHolder(View itemView) {
            mOrderToalPrices = (TextView) itemView.findViewById(R.id.order_total_prices);
            mOrderNumber = (TextView) itemView.findViewById(R.id.order_number);
            mOrderBuyDate = (TextView) itemView.findViewById(R.id.order_buy_date);
            mOrderSinglePrice = (TextView) itemView.findViewById(R.id.order_single_price);
        }
    }

    /**
     * Holds the single text view of the plan description layout that group 0 shows.
     */
    static class ChildViewHolder {
        private TextView mContent;

        public ChildViewHolder(View itemView) {
            mContent = (TextView) itemView.findViewById(R.id.content);
        }
    }

    static class GroupViewHolder {
        private TextView mTitle;
        private ImageView mListArrow;

        public GroupViewHolder(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mListArrow = (ImageView) itemView.findViewById(R.id.list_arrow);
        }
    }
}
