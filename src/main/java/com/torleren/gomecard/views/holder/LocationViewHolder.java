/*
 * Displays one LocationModel in a recycled list row: its logo via Glide, its name, a price line
 * whose amount is red, and an optional discount badge. Tapping the row opens
 * LocationDetailActivity with the location passed as a string extra. bind must be called before
 * the row can be tapped, because the click handler reads the model that bind stores. Several views
 * are optional, and the code checks them for null before use.
 */
package com.torleren.gomecard.views.holder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torleren.gomecard.R;
import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.models.LocationModel;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Utils;

public class LocationViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.logo)
    ImageView logoView;

    @Bind(R.id.name)
    TextView nameView;

    @Nullable
    @Bind(R.id.min_price)
    TextView minPriceView;

    @Nullable
    @Bind(R.id.discount_icon)
    ImageView discountIcon;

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
    @Bind(R.id.letter_padding)
    public View mLetterPadding;

    /**
     * Taken from the item view. It is used for Glide, for the Intent and for starting the
     * activity.
     */
    Context mContext;
    LocationModel mLocation;

    public LocationViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();

        // The click listener is attached once per holder. It reads mLocation at tap time, so it
        // always opens the location most recently bound.
        if (wholeView != null) {
            wholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LocationDetailActivity.class);
                    // The detail screen receives the location only as its toString() form under
                    // the key "info".
                    intent.putExtra("info", mLocation.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent, Global.gActivityOptions);
                }
            });
        }
    }

    public void bind(LocationModel location) {
        mLocation = location;
        // The default flag shows both while loading and when the logo URL fails.
        Glide.with(mContext).load(location.logoUrl).placeholder(R.drawable.default_flag).error(R.drawable.default_flag).into(logoView);
        nameView.setText(location.name);

        // A duration of 1 or less leaves the number out, so the text reads as a price per day, not
        // per one day.
        String daysString = "";
        if (location.duration > 1) {
            daysString = "" + location.duration;
        }
        // For a price text P and a duration of 7, the result is the money symbol, then P, then
        // "/7", then the day text. With a duration of 1 it is the symbol, P, "/" and the day text.
        String result = Global.gContext.getString(R.string.money_symbol)
                + Utils.intPrice2String(location.dataPlanMinPrice) + "/" + daysString + Global.getString(R.string.day);

        // The slash marks the end of the symbol and price, which are coloured red from index 0 up
        // to but not including the slash.
        int pos = result.indexOf("/");

        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        builder.setSpan(new ForegroundColorSpan(Global.getColor(R.color.primary_red)), 0, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (minPriceView != null) {
            minPriceView.setText(builder, TextView.BufferType.SPANNABLE);
        }

        if (discountIcon != null) {
            if (location.hasPromo) {
                discountIcon.setImageResource(R.drawable.location_discount);
            } else {
                // The image is cleared explicitly because a recycled row may still show the badge
                // from an earlier location.
                discountIcon.setImageBitmap(null);
            }
        }
    }

    /**
     * Sort type 2 shows the letter padding, and any other value hides it. letter_padding is bound
     * as optional but is used here without a null check, so the layout must contain it whenever
     * this is called.
     */
    public void setSortType(int sortType) {
        if (sortType == 2) {
            mLetterPadding.setVisibility(View.VISIBLE);
        } else {
            mLetterPadding.setVisibility(View.GONE);
        }
    }
}
