/*
 * Builds a centered DialogPlus notice whose text has a red, non-underlined phrase that opens
 * settings through ApnUtils when tapped. The content view is inflated and wrapped in a
 * SimpleDialogViewHolder. Dialog clicks are routed back into that holder. The holder then reports
 * ok or cancel to callbacks that dismiss the dialog, and on ok it first notifies the caller's
 * OnActiveClickListener.
 */
package com.torleren.gomecard.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.ApnUtils;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.views.holder.SimpleDialogViewHolder;

public class ActiveNoticeDialog {
    public static DialogPlus build(final Context context, final OnActiveClickListener onActiveClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.notice_before_activation, null);
        final SimpleDialogViewHolder simpleDialogViewHolder = new SimpleDialogViewHolder(view);

        // The go_open text must occur inside active_remind, since its index marks where the
        // clickable span starts. For example, if it sits at index 12 and is 4 characters long, the
        // span covers characters 12 to 15.
        String wholeContent = Global.getString(R.string.active_remind);
        int start = wholeContent.indexOf(Global.getString(R.string.go_open));
        int clickLength = Global.getString(R.string.go_open).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(wholeContent);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The super call keeps the default link styling before the colour is overridden
                // and the underline is removed.
                super.updateDrawState(ds);
                ds.setColor(Global.getColor(R.color.primary_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ApnUtils.startSettings(context);
            }
        }, start, start + clickLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        simpleDialogViewHolder.getContent().setText(builder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the phrase would not respond. The transparent highlight hides the tint that a tapped
        // span would otherwise show.
        simpleDialogViewHolder.getContent().setMovementMethod(LinkMovementMethod.getInstance());
        simpleDialogViewHolder.getContent().setHighlightColor(Color.TRANSPARENT);

        int padding = 10;
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentBackgroundResource(R.drawable.shape_corner)
                .setPadding(padding, padding, padding, padding)
                .setMargin(margin, margin, margin, margin)
                .setGravity(Gravity.CENTER)
                .setContentHolder(simpleDialogViewHolder)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Hands the clicked view to the holder so that it can decide whether ok or
                        // cancel was pressed.
                        simpleDialogViewHolder.onClick(view);
                    }
                })
                .create();

        // This is set after create() because both callbacks capture the finished dialog in order
        // to dismiss it.
        simpleDialogViewHolder.setOnClickListerner(new SimpleDialogViewHolder.onClickListerner() {
            @Override
            public void onOkClick() {
                // The caller is notified before the dialog is dismissed.
                onActiveClickListener.onActiveClick();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public interface OnActiveClickListener {
        void onActiveClick();
    }
}
