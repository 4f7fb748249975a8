/*
 * Dialog showing the state of a submitted document: a title, an optional subtitle and one button
 * whose label depends on the type. The values are kept in the arguments bundle, so they survive
 * recreation. Clicks on the button go to the host activity, which must implement
 * View.OnClickListener or the cast in onCreateView throws ClassCastException.
 */
package com.torleren.gomecard.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.gomecard.R;

/**
 * The state of a submitted document; the button goes to the activity's onClick.
 * Types: 1 in review, 2 approved, 3 denied.
 */
public class IdentifierDialogFragment extends DialogFragment {

    /**
     * The values are stored under "type", "title" and "subtitle", the same keys that onCreateView
     * reads back.
     */
    public static IdentifierDialogFragment newInstance(int type, String title, String subtitle) {
        IdentifierDialogFragment fragment = new IdentifierDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_identifier, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        TextView subtitle = (TextView) view.findViewById(R.id.content);
        subtitle.setText(args.getString("subtitle"));
        // An empty or null subtitle hides its view, so the dialog shows no blank line.
        subtitle.setVisibility(TextUtils.isEmpty(args.getString("subtitle")) ? View.GONE : View.VISIBLE);
        Button button = (Button) view.findViewById(R.id.button);
        // Type 2 offers going to buy and type 3 offers resubmitting; type 1 and any other value
        // get a plain OK.
        switch (args.getInt("type")) {
            case 2:
                button.setText(R.string.identifier_go_buy);
                break;
            case 3:
                button.setText(R.string.identifier_resubmit);
                break;
            default:
                button.setText(R.string.ok);
                break;
        }
        // Nothing here dismisses the dialog on click; that is left to the activity, which can tell
        // this button apart by the id R.id.button.
        button.setOnClickListener((View.OnClickListener) getActivity());
        return view;
    }
}
