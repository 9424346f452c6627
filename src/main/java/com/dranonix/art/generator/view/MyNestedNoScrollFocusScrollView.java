/*
 * Returning zero from the scroll delta calculation stops the view from auto-scrolling to bring a
 * focused child's rectangle on screen.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class MyNestedNoScrollFocusScrollView extends MyNestedScrollView {

    public MyNestedNoScrollFocusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
