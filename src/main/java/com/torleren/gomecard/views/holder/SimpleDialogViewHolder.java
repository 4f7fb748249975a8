/*
 * Wraps a confirm dialog layout. The constructor binds the views and sends both button taps to
 * onClick, which passes each tap to the single registered onClickListerner. The message is set
 * through setContent or reached through getContent. The title view may be absent.
 */
package com.torleren.gomecard.views.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.ViewHolder;
import com.torleren.gomecard.R;

public class SimpleDialogViewHolder extends ViewHolder implements View.OnClickListener {
    @Bind(R.id.ok)
    View mOk;
    @Bind(R.id.cancel)
    View mCancel;
    @Bind(R.id.content)
    TextView mContent;
    @Nullable
    @Bind(R.id.title)
    public TextView mTitle;
    /**
     * This is null until setOnClickListerner is called, so taps before that do nothing. Calling
     * the setter again replaces the earlier listener.
     */
    onClickListerner mOnClickListerner;

    public SimpleDialogViewHolder(View contentView) {
        super(contentView);
        ButterKnife.bind(this, contentView);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public TextView getContent() {
        return mContent;
    }

    public void setOnClickListerner(onClickListerner onClickListerner) {
        mOnClickListerner = onClickListerner;
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id, so these cases must match the layout's ok and cancel
        // ids. Nothing here closes the dialog; any response is left to the listener.
        switch (v.getId()) {
            case R.id.ok:
                if (mOnClickListerner != null) {
                    mOnClickListerner.onOkClick();
                }
                break;
            case R.id.cancel:
                if (mOnClickListerner != null) {
                    mOnClickListerner.onCancelClick();
                }
                break;

        }
    }

    public interface onClickListerner {
        void onOkClick();

        void onCancelClick();
    }
}
