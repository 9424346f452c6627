/*
 * Adjusts AppBarLayout scrolling so that a new touch or nested scroll stops any fling the app bar
 * is running. It also drops nested scroll events once a touch arrives during a non-touch nested
 * scroll. The fling runnable and scroller are private to an ancestor class, so they are reached by
 * reflection. The flinging and ignoreScroll flags are set by the pre-scroll and intercept
 * callbacks, and both are cleared when a nested scroll stops.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    private boolean flinging;
    private boolean ignoreScroll;

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks for the field two classes above the runtime class, then three. Since getClass()
     * returns the runtime type, subclassing this behavior shifts both lookups. Throws if neither
     * name exists.
     */
    private Field getFlingRunnableField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mFlingRunnable");
        } catch (NoSuchFieldException e) {
            return getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("flingRunnable");
        }
    }

    private Field getScrollerField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            return getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        }
    }

    /**
     * Removes the pending fling runnable from the app bar's queue and clears the field, then
     * aborts the scroller if it is still moving. Reflection failures are only printed, leaving the
     * fling running.
     */
    private void stopFling(AppBarLayout appBarLayout) {
        try {
            Field fileRunnableField = getFlingRunnableField();
            Field scrollerField = getScrollerField();
            fileRunnableField.setAccessible(true);
            scrollerField.setAccessible(true);
            Runnable fling = (Runnable) fileRunnableField.get(this);
            OverScroller scroller = (OverScroller) scrollerField.get(this);
            if (fling != null) {
                appBarLayout.removeCallbacks(fling);
                fileRunnableField.set(this, null);
            }
            if (scroller != null && !scroller.isFinished()) {
                scroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // TYPE_NON_TOUCH marks a nested scroll that does not come from a finger, as during a
        // fling.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = true;
        }
        // While ignoreScroll is set, the app bar neither moves nor fills consumed for this
        // pre-scroll.
        if (!ignoreScroll) {
            super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Stops the app bar's own fling before a new nested scroll begins.
        stopFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Both flags are reset only here, so ignoreScroll lasts until the current nested scroll
        // stops.
        flinging = false;
        ignoreScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // A touch that arrives while flinging is set sets ignoreScroll; otherwise the flag is
        // cleared.
        ignoreScroll = false;
        if (flinging) {
            ignoreScroll = true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!ignoreScroll) {
            super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }
}
