package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;

/** An ArrowTipView whose bubble sits below the point, its arrow pointing up. */
public class ArrowUpTipView extends ArrowTipView {
    public ArrowUpTipView(Context context) {
        super(context);
    }

    public ArrowUpTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** x is the left edge of the arrow here (callers subtract half the arrow width). */
    @Override
    public void show(String text, float x, float y) {
        showTip(text, x + getArrowWidth() / 2, y);
    }

    @Override
    protected boolean arrowOnTop() {
        return true;
    }
}
