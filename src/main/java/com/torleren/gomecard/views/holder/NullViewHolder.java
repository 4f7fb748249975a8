/*
 * Wraps an item view in a RecyclerView holder with no fields or behavior.
 */
package com.torleren.gomecard.views.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NullViewHolder extends RecyclerView.ViewHolder {
    public NullViewHolder(View itemView) {
        super(itemView);
    }
}
