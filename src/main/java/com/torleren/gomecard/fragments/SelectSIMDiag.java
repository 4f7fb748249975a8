/*
 * Wraps an AlertDialog around a custom view that offers two SIM choices and a cancel row,
 * reporting the picked row to the subclass through onSelected. The constructor inflates the view,
 * fills both labels, builds the dialog and then wires the listeners; callers invoke show to
 * display it.
 */
package com.torleren.gomecard.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torleren.gomecard.R;

public abstract class SelectSIMDiag {

    private View view;
    private Context mContext;
    private AlertDialog diag;

    public SelectSIMDiag(Context mContext, String[] items) {
        this.mContext = mContext;
        view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.select_sim_diag, null);
        // A null array, or one with fewer than two items, falls back to the two default SIM names;
        // items past the second are ignored.
        if (items == null || items.length < 2) {
            items = new String[]{mContext.getString(R.string.sim_one), mContext.getString(R.string.sim_two)};
        }
        ((TextView) view.findViewById(R.id.sim_name_1)).setText(items[0]);
        ((TextView) view.findViewById(R.id.sim_name_2)).setText(items[1]);

        diag = new AlertDialog.Builder(mContext).
                setView(view).create();
        // This runs after diag is assigned, so the click handlers can dismiss it.
        setListeners();
    }

    /**
     * Receives 0 or 1 for the two SIM rows and 2 for cancel; it is called before the dialog is
     * dismissed.
     */
    public abstract void onSelected(int position);

    private void setListeners() {
        view.findViewById(R.id.sim_name_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected(0);
                if (diag != null && diag.isShowing()) diag.dismiss();
            }
        });
        view.findViewById(R.id.sim_name_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected(1);
                if (diag != null && diag.isShowing()) diag.dismiss();
            }
        });
        view.findViewById(R.id.sim_name_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected(2);
                if (diag != null && diag.isShowing()) diag.dismiss();
            }
        });
    }

    public void show() {
        // Calling show while the dialog is already showing does nothing.
        if (diag != null && !diag.isShowing()) diag.show();
    }
}
