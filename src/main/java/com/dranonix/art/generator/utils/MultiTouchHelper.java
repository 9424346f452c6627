/*
 * Keeps one CodeRenderer.State and changes it in place as touch events arrive, so callers read it
 * through getState after each onStateChanged. onDown and onUp call anchor, which records the
 * pointer count and the centroid, spacing and angle of the pointers that stay. onMove adds the
 * change since that record to the state, then moves the record forward. The calls belong in the
 * order onDown, then onMove, with onUp when one of several fingers lifts and reset when the
 * gesture ends; reset fires onTouchFinish only if onDown set touching.
 */
package com.dranonix.art.generator.utils;

import android.view.MotionEvent;

import com.dranonix.art.generator.render.code.CodeRenderer;

/**
 * Turns touches on the generative preview into the canvas transform: one finger pans, two fingers
 * pan by their midpoint, zoom by their distance and rotate by their angle. The pan stays within the
 * limits set (how far the canvas may leave its place on each side).
 */
public class MultiTouchHelper {
    public interface Callback {
        void onTouchStart();

        void onStateChanged();

        void onTouchFinish();
    }

    private final CodeRenderer.State state = new CodeRenderer.State();
    private Callback callback;
    /**
     * Integer.MAX_VALUE leaves the pan unbounded until setLimits runs; onMove negates left and
     * top, so all four limits are distances from the rest position.
     */
    private int maxLeft = Integer.MAX_VALUE, maxTop = Integer.MAX_VALUE, maxRight = Integer.MAX_VALUE, maxBottom = Integer.MAX_VALUE;
    private boolean touching;
    private int pointers;
    private float lastX, lastY, lastDistance, lastAngle;

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void setLimits(int maxLeft, int maxTop, int maxRight, int maxBottom) {
        this.maxLeft = maxLeft;
        this.maxTop = maxTop;
        this.maxRight = maxRight;
        this.maxBottom = maxBottom;
    }

    public CodeRenderer.State getState() {
        return state;
    }

    public void onDown(MotionEvent e) {
        anchor(e, -1);
        // touching makes onTouchStart fire once per gesture, however often onDown runs before
        // reset.
        if (!touching) {
            touching = true;
            if (callback != null) {
                callback.onTouchStart();
            }
        }
    }

    public void onMove(MotionEvent e) {
        // A pointer added or removed changes the centroid, so this event only re-anchors; applying
        // it would make the canvas jump by the shift of the centroid.
        if (e.getPointerCount() != pointers) {
            anchor(e, -1);
            return;
        }
        float x = midX(e, -1), y = midY(e, -1);
        // The pan follows the centroid: lastX 100, x 130 and translateX 0 give 30, which is cut to
        // 20 when maxRight is 20.
        state.translateX = clamp(state.translateX + x - lastX, -maxLeft, maxRight);
        state.translateY = clamp(state.translateY + y - lastY, -maxTop, maxBottom);
        if (pointers >= 2) {
            float distance = distance(e);
            // Zoom is the ratio of finger spacing, so spacing going from 100 to 200 px doubles
            // scale; a zero spacing on either side would give a zero or infinite factor, so that
            // step is skipped.
            if (lastDistance > 0f && distance > 0f) {
                state.scale *= distance / lastDistance;
            }
            float angle = angle(e);
            // Rotation adds the change in the angle, in degrees, of the line from pointer 0 to
            // pointer 1.
            state.rotation += angle - lastAngle;
            lastDistance = distance;
            lastAngle = angle;
        }
        lastX = x;
        lastY = y;
        if (callback != null) {
            callback.onStateChanged();
        }
    }

    /** A finger lifts while others stay: the gesture goes on from the remaining fingers. */
    public void onUp(MotionEvent e) {
        // getActionIndex is the lifting pointer, which this event still contains, so anchor leaves
        // it out of the count and the centroid.
        anchor(e, e.getActionIndex());
    }

    /** The gesture has ended. */
    public void reset() {
        pointers = 0;
        if (touching) {
            touching = false;
            if (callback != null) {
                callback.onTouchFinish();
            }
        }
    }

    private void anchor(MotionEvent e, int skip) {
        pointers = e.getPointerCount() - (skip >= 0 ? 1 : 0);
        lastX = midX(e, skip);
        lastY = midY(e, skip);
        // a and b are the first two pointers other than skip: skip 0 gives 1 and 2, skip 1 gives 0
        // and 2, otherwise 0 and 1. These are the pair that distance and angle read as 0 and 1 on
        // the next event, once the lifted pointer is gone.
        int a = skip == 0 ? 1 : 0, b = skip == 0 || skip == 1 ? 2 : 1;
        // With fewer than two pointers there is no line, so spacing and angle are both 0.
        lastDistance = pointers >= 2 ? (float) Math.hypot(e.getX(b) - e.getX(a), e.getY(b) - e.getY(a)) : 0f;
        lastAngle = pointers >= 2 ? (float) Math.toDegrees(Math.atan2(e.getY(b) - e.getY(a), e.getX(b) - e.getX(a))) : 0f;
    }

    private static float midX(MotionEvent e, int skip) {
        float sum = 0f;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                sum += e.getX(i);
                n++;
            }
        }
        // n is 0 only when every pointer is skipped; the centroid is then 0 rather than a division
        // by zero.
        return n == 0 ? 0f : sum / n;
    }

    private static float midY(MotionEvent e, int skip) {
        float sum = 0f;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                sum += e.getY(i);
                n++;
            }
        }
        return n == 0 ? 0f : sum / n;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
