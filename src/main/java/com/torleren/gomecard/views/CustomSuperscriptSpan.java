/*
 * A RelativeSizeSpan that scales text by a proportion and also moves its baseline by however much
 * the scaling changed the font's ascent plus descent. Measuring and drawing both apply the same
 * change, so layout and drawing agree.
 */
package com.torleren.gomecard.views;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

public class CustomSuperscriptSpan extends RelativeSizeSpan {

    private final float mProportion;

    public CustomSuperscriptSpan(float proportion) {
        super(proportion);
        mProportion = proportion;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        updateData(ds);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        updateData(ds);
    }

    void updateData(TextPaint ds) {
        final float orignalHeight = ds.ascent() + ds.descent();
        float orignalSize = ds.getTextSize();
        final float textSize = orignalSize * mProportion;
        ds.setTextSize(textSize);
        final float newHeight = ds.ascent() + ds.descent();
        // For example, if ascent plus descent is -14 before a 0.5 scale and -7 after it,
        // baselineShift changes by -7.
        ds.baselineShift = (int) (ds.baselineShift + (orignalHeight - newHeight));
    }
}
