/*
 * Feeds an expandable list of questions, each group a question and its single child the answer.
 * The map is copied into two parallel lists in insertion order, so one group position indexes
 * both. When an answer contains the contact-center string, that span is drawn in the primary red
 * without an underline and runs the Runnable given to setOnClickContactListener when tapped.
 */
package com.torleren.gomecard.views;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Questions with their answers; "contact the service" in an answer is a link.
 */
public class QuestionExpandListAdapter extends BaseExpandableListAdapter {
    /**
     * Parallel to answers: keySet and values of a LinkedHashMap iterate in the same insertion
     * order.
     */
    private final List<String> questions;
    private final List<String> answers;
    /**
     * Read only when a link is tapped, so it can be set or replaced after rows are bound; null
     * makes the link do nothing.
     */
    private Runnable onClickContactListener;

    public QuestionExpandListAdapter(LinkedHashMap<String, String> data) {
        questions = new ArrayList<>(data.keySet());
        answers = new ArrayList<>(data.values());
    }

    public void setOnClickContactListener(Runnable listener) {
        onClickContactListener = listener;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one child, its answer.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answers.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has one child; with hasStableIds false the list does not rely
        // on ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; attachToRoot is false because the list attaches
        // the returned view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_group_view, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(questions.get(groupPosition));
        ((ImageView) view.findViewById(R.id.list_arrow)).setImageResource(
                isExpanded ? R.drawable.list_downarrow : R.drawable.list_uparrow);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_child_view, parent, false);
        TextView content = (TextView) view.findViewById(R.id.content);
        String answer = answers.get(groupPosition);
        String contact = Global.getString(R.string.contact_center);
        // Only the first occurrence becomes a link; -1 leaves the answer as plain text.
        int start = answer.indexOf(contact);
        SpannableString text = new SpannableString(answer);
        if (start >= 0) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link color and underline set by super.
                    ds.setColor(Global.getColor(R.color.primary_red));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (onClickContactListener != null) {
                        onClickContactListener.run();
                    }
                }
            }, start, start + contact.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        content.setText(text);
        // Without LinkMovementMethod a ClickableSpan in a TextView receives no clicks.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tap on the link from leaving a colored background.
        content.setHighlightColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The answer row is not selectable as a whole; taps on the link still work through the
        // movement method.
        return false;
    }
}
