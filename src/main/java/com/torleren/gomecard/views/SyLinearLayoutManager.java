/*
 * A LinearLayoutManager with its default vertical orientation; the constructor only passes the
 * context on.
 */
package com.torleren.gomecard.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class SyLinearLayoutManager extends LinearLayoutManager {
    public SyLinearLayoutManager(Context context) {
        super(context);
    }
}
