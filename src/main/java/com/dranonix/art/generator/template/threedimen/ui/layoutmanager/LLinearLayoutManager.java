/*
 * Lays out a RecyclerView as a linear list, like LinearLayoutManager, but logs and drops layout
 * errors instead of letting them crash the app. It also scrolls to a position at its own speed:
 * smoothScrollToPosition builds a LinearSmoothScroller whose time per pixel comes from the screen
 * density, scaled by speedFactor.
 */
package com.dranonix.art.generator.template.threedimen.ui.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.video.Logger;

public class LLinearLayoutManager extends LinearLayoutManager {
    /**
     * Multiplies the time per pixel, so at 1 the scroll runs at the density-based default and
     * above 1 it is slower.
     */
    private float speedFactor = 1f;

    public LLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the normal layout pass is logged and dropped, so that pass ends
        // without a completed layout instead of crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.log("-------------------- recyclerView layout children error");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("-------------------- recyclerView layout children error");
        }
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            //This controls the direction in which smoothScroll looks
            //for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to
            //scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // With densityDpi 400 and speedFactor 1 this gives 25 / 400 = 0.0625 ms per pixel,
                // so a 1000-pixel scroll takes about 62.5 ms.
                return speedFactor * (25f / displayMetrics.densityDpi);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
