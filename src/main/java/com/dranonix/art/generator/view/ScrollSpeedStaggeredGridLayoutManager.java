/*
 * Staggered grid layout manager with adjustable smooth-scroll speed. smoothScrollToPosition builds
 * a LinearSmoothScroller whose time per pixel is multiplied by the factor set through
 * setSpeedFactor.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollSpeedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Multiplies milliseconds per pixel, so values above 1 slow the scroll and values below 1
     * speed it up.
     */
    private float speedFactor = 1.f;

    public ScrollSpeedStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollSpeedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpeedFactor(float factor) {
        this.speedFactor = factor;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel
                            (DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 480 dpi and factor 2 this is 25/480*2, about
                        // 0.104 ms, so a 1000 pixel scroll takes roughly 104 ms of linear motion.
                        return  25f / displayMetrics.densityDpi * speedFactor;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The direction toward the target comes from the grid's own scroll vector,
                        // which the scroller needs in order to head for an item that is not yet
                        // laid out.
                        return ScrollSpeedStaggeredGridLayoutManager.this.
                                computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        super.startSmoothScroll(linearSmoothScroller);
    }
}
