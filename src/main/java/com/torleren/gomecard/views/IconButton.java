package com.torleren.gomecard.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.torleren.gomecard.utils.Utils;

/**
 * A button with an optional icon before its text.
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param paddingDp space between the icon and the text
     * @param sizeDp    width and height of the icon
     */
    public void setIcon(int drawableId, int paddingDp, int sizeDp) {
        // The bounds must be set by hand because setCompoundDrawables uses them as given. The icon
        // goes to the left of the text.
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableId);
        int size = Utils.dp2px(getContext(), sizeDp);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawablePadding(Utils.dp2px(getContext(), paddingDp));
        setCompoundDrawables(icon, null, null, null);
    }

    public void removeIcon() {
        // Clears all four compound drawables, not only the left one.
        setCompoundDrawables(null, null, null, null);
    }
}
