/*
 * A dialog with a message that cannot be cancelled, added under the tag "progress" to either an
 * activity's fragment manager or a fragment's child manager. The show methods return the instance
 * so that the caller can dismiss it later, as BaseActivity does.
 */
package com.torleren.gomecard.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

public class ProgressFragment extends DialogFragment {
    private static final String TAG = "progress";
    private static final String ARG_TITLE = "title";

    public static ProgressFragment show(FragmentActivity activity, String title) {
        return showIn(activity.getSupportFragmentManager(), title);
    }

    public static ProgressFragment show(Fragment fragment, String title) {
        return showIn(fragment.getChildFragmentManager(), title);
    }

    /**
     * With setCancelable(false), neither back nor a tap outside closes the dialog, only dismiss
     * does. commitAllowingStateLoss lets it be shown after the state was saved, in which case the
     * dialog may not be restored.
     */
    private static ProgressFragment showIn(FragmentManager manager, String title) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is read from the arguments, so a recreated dialog keeps its text.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_TITLE))
                .create();
    }
}
