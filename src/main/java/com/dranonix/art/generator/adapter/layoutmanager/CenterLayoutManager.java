/*
 * Provides a LinearLayoutManager that swallows exceptions from onLayoutChildren. Its
 * smoothScrollToPosition runs a LinearSmoothScroller that lands the target item's center on the
 * center of the list, at a speed scaled by screen density.
 */
package com.dranonix.art.generator.adapter.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }  catch (IndexOutOfBoundsException e) {
            Log.e("CenterLayoutManager", "RecyclerView onLayoutChildren error");
        } catch (Exception e) {
        }
    }


    // 覆盖 smoothScrollToPosition 实现平滑滚动到指定位置并居中
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Unlike onLayoutChildren, exceptions while starting this scroll are not caught here.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(
                recyclerView.getContext());
        // The scroller centers by subtracting the view's midpoint from the box's, both by integer
        // division; e.g. box 0..999 and view 100..301 give 499 - 200 = 299.
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    // 使用自定义的 LinearSmoothScroller 实现平滑滚动
    private static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // 计算滚动到指定位置并居中的偏移量
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // 将目标 item 的中点与屏幕的中点对齐
            return (boxStart + (boxEnd - boxStart) / 2) -
                    (viewStart + (viewEnd - viewStart) / 2);
        }

        // 控制smoothScrollToPosition的滚动速度
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 320 dpi this is 0.3125ms per pixel, about 313ms for 1000px; the numerator of 100,
            // against 150 in the grid manager, makes this scroll faster.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
