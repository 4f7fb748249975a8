/*
 * Scrolling picker that shows five rows of equal height and treats the row in the middle as
 * selected. Two rows of padding above and below let the first and last item reach the middle, so
 * scrolling to index × row height centers that item. Tapping a row or releasing a drag calls
 * setSeletion, which recolors the rows, scrolls smoothly to the row and tells the listener.
 */
package com.torleren.gomecard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items; the item in the middle is the selected one. The extra is the day unit after each item.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Odd, so one row sits in the middle; VISIBLE_ITEMS / 2 gives the two rows of padding.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final LinearLayout views;
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private boolean showExtra = true;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row is 40 dp, e.g. 80 px at density 2.
        itemHeight = Utils.dp2px(context, 40);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // Two rows of padding at each end, 160 px at density 2, so item 0 can be scrolled to the
        // middle.
        int padding = itemHeight * (VISIBLE_ITEMS / 2);
        views.setPadding(0, padding, 0, padding);
        addView(views);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to five rows, e.g. 400 px at density 2, whatever the parent asks
        // for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    public void setItems(List<String> list) {
        // The list is copied and one TextView is built per item; selectedIndex is kept from
        // before, not reset.
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            // Captured per row so a tap selects that row.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSeletion(index);
                }
            });
            views.addView(tv);
        }
        updateItems();
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
        updateItems();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public void setSeletion(final int index) {
        // Out-of-range indexes, and any index while the list is empty, are ignored.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        updateItems();
        // The scroll is posted to run later on the UI thread; index × itemHeight is the offset
        // that centers the row, e.g. index 3 with 80 px rows gives 240.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, index * itemHeight);
            }
        });
        // Called on every valid selection, even when the row was already selected.
        if (listener != null) {
            listener.onSelected(index, items.get(index));
        }
    }

    private void updateItems() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // Relies on the row count matching items, as setItems builds both together.
            String item = items.get(i);
            // The plural form for quantity 2 is appended to every item, whatever its number.
            tv.setText(showExtra ? item + getResources().getQuantityString(R.plurals.choose_day, 2) : item);
            // The selected row is primary red; all others are a fixed gray.
            tv.setTextColor(i == selectedIndex ? Global.getColor(R.color.primary_red) : 0xff999999);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ScrollView handles the drag and fling first.
        boolean result = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            // On release, snaps to the nearest row: scrollY 250 with 80 px rows is 3.125, giving
            // row 3, clamped to the list bounds.
            int index = Math.round(getScrollY() / (float) itemHeight);
            setSeletion(Math.max(0, Math.min(items.size() - 1, index)));
        }
        return result;
    }
}
