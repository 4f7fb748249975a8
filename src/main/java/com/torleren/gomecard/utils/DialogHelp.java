/*
 * Builds the app's dialogs. There are DialogPlus confirm dialogs made from the notice layout,
 * whose ok and cancel views are routed to a listener, a DialogPlus list asking about the APN
 * setup, and a plain AlertDialog. The DialogPlus builders return dialogs that are created but not
 * yet shown, while getMessageDialog shows its dialog right away.
 */
package com.torleren.gomecard.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.orhanobut.dialogplus.DialogPlus;
import com.torleren.gomecard.R;
import com.torleren.gomecard.views.holder.SimpleDialogViewHolder;

public class DialogHelp {

    public interface OnClickListener {
        void onClick(DialogPlus dialog);
    }

    /**
     * Separate handlers for OK and cancel let a caller decide what cancel does;
     * getConfirmDialogPlus adapts the single-method OnClickListener to this form.
     */
    public interface OnClickDialogListener {
        void onClick(DialogPlus dialog);

        void onCancelClick(DialogPlus dialog);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Cancel always dismisses; OK only calls the listener, which must dismiss the dialog itself if
     * it should close.
     */
    public static DialogPlus getConfirmDialogPlus(Context context, String message, final OnClickListener listener) {
        return getUpdateConfirmDialogPlus(context, message, new OnClickDialogListener() {
            @Override
            public void onClick(DialogPlus dialog) {
                listener.onClick(dialog);
            }

            @Override
            public void onCancelClick(DialogPlus dialog) {
                dialog.dismiss();
            }
        });
    }

    public static DialogPlus getUpdateConfirmDialogPlus(Context context, String message,
                                                        final OnClickDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.notice_before_activation, null);
        SimpleDialogViewHolder holder = new SimpleDialogViewHolder(view);
        holder.setContent(message);
        // The same dimension is used as the margin on all four sides, and the dialog is centred on
        // screen.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        return DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setContentBackgroundResource(R.drawable.shape_corner)
                .setMargin(margin, margin, margin, margin)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Only views with the ids ok and cancel reach the listener; clicks on any
                        // other view in the content are ignored.
                        if (view.getId() == R.id.ok) {
                            listener.onClick(dialog);
                        } else if (view.getId() == R.id.cancel) {
                            listener.onCancelClick(dialog);
                        }
                    }
                })
                .create();
    }

    /**
     * Offers: 0 go to the APN settings, 1 the APN is set.
     */
    public static DialogPlus getCheckApnDialog(Context context, final OnItemClickListener listener) {
        // The order of this array fixes the positions the listener receives: 0 for going to
        // settings, 1 for already done.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[]{context.getString(R.string.check_apn_go_settings), context.getString(R.string.check_apn_done)});
        return DialogPlus.newDialog(context)
                .setAdapter(adapter)
                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // The list is dismissed before the listener runs, so the listener can open
                        // settings or another dialog without this one still on top.
                        dialog.dismiss();
                        listener.onItemClick(view, position);
                    }
                })
                .create();
    }

    /**
     * Shows the message at once.
     */
    public static AlertDialog getMessageDialog(Context context, String message, boolean cancelable,
                                               DialogInterface.OnClickListener listener) {
        // show() both builds and displays the dialog, so the returned dialog is already visible;
        // pressing OK closes it after the listener, which may be null, has run.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }
}
