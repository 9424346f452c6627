/*
 * Provides a GridLayoutManager whose smooth scroll stops with the target item's center on the
 * center of the list. Layout and scroll start run inside try blocks so their exceptions do not
 * reach the caller. smoothScrollToPosition builds a private LinearSmoothScroller that computes the
 * centering offset and sets its speed from screen density.
 */
package com.dranonix.art.generator.adapter.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterGridLayoutManager extends GridLayoutManager {
    public CenterGridLayoutManager(Context context, int spanCount, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CenterGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Any exception while building or starting the scroller is ignored.
        try {
            // The scroller's offset is box center minus view center, with snapPreference ignored;
            // e.g. a box 0..1000 and a view 700..900 give 500 - 800 = -300, moving the view 300px
            // toward the start so its center lands at 500.
            CenterGridSmoothScroller centerGridSmoothScroller = new CenterGridSmoothScroller(
                    recyclerView.getContext());
            centerGridSmoothScroller.setTargetPosition(position);
            startSmoothScroll(centerGridSmoothScroller);
        } catch (Exception e) {
        }
    }

    // 使用自定义的 LinearSmoothScroller 实现平滑滚动
    private static class CenterGridSmoothScroller extends LinearSmoothScroller {
        public CenterGridSmoothScroller(Context context) {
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
            // Returns milliseconds per pixel: at 480 dpi this is 0.3125ms, so a 1000px scroll
            // takes about 313ms, slower than CenterLayoutManager with its numerator of 100.
            return 150f / displayMetrics.densityDpi;
        }
    }
}
