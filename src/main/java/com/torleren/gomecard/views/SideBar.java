/*
 * Draws a column of index labels and reports which label the finger is over. The labels from
 * setA_Z share the view height equally, and touches are mapped to a label by the same proportion.
 * A change of label calls the listener and shows the label in the optional TextView until the
 * finger lifts or the gesture is cancelled. choose holds the current label, so moving within one
 * label fires only once.
 */
package com.torleren.gomecard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The index bar at the side of a list: touching a letter jumps to its group.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Empty until setA_Z; while empty nothing is drawn and touches are not consumed.
     */
    private String[] letters = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the label under the finger, -1 when none.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setA_Z(String[] letters) {
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always twice the text size, whatever the parent offers, e.g. a 24 px text
        // size gives 48 px.
        int width = (int) (paint.getTextSize() * 2);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Integer slot height with each baseline at the slot bottom: 600 px and 6 labels give 100
        // px slots, label i at y = 100 × (i + 1).
        int singleHeight = getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Centers each label horizontally by its measured width.
            float x = (getWidth() - paint.measureText(letters[i])) / 2;
            canvas.drawText(letters[i], x, singleHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Also keeps the index calculation below from dividing by a zero height.
        if (letters.length == 0 || getHeight() == 0) {
            return false;
        }
        // E.g. height 600, 6 labels, y = 150: 150 / 600 × 6 = 1.5, truncated to index 1.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Lifting or cancelling clears the choice and hides the letter preview.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (textDialog != null) {
                textDialog.setText(letters[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        // Redraws after every event; returning true keeps the rest of the gesture coming to this
        // view.
        invalidate();
        return true;
    }
}
