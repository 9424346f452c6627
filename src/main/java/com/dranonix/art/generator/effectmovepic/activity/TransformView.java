/*
 * Turns raw touch events into taps, double taps, drags and two-finger pinches and reports them
 * through callbacks. onTouchEvent dispatches on the masked action. When animateType is 1, events
 * go to AnimateTouchListener instead of tap handling. Otherwise a down runs double-tap counting,
 * moves update the last point or, with two fingers, the pivot and pinch distance, and an up
 * reports a short, nearly still press through onTransformTap. twoFingerActive and gestureIgnored
 * carry over between events: once a second finger lifts, the rest of the gesture is dropped until
 * the next first-finger down.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltetec.render.bean.Vec2;

public class TransformView extends View {

    protected final String tag = this.getClass().getSimpleName();

    /**
     * True from a second finger going down until any non-primary finger lifts, and reset on each
     * first-finger down.
     */
    private boolean twoFingerActive = false;

    /**
     * Starts true, so moves and ups arriving before any down are dropped; it is cleared on
     * ACTION_DOWN and set again on ACTION_POINTER_UP.
     */
    private boolean gestureIgnored = true;

    private PointF pivot = new PointF();


    /**
     * Raw-coordinate threshold for a tap: the movement on each axis between down and up must be
     * under 5.
     */
    private final float touchSlop = 5;

    private float downRawX;
    private float downRawY;

    private float lastX;
    private float lastY;

    /**
     * Squared distance between the two pointers, refreshed on every two-finger move.
     */
    private float pinchDistanceSq;

    /**
     * tapCount goes 0, 1, 2 and is then reset; lastTapTime is the time of the first down of the
     * current pair.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;

    private boolean scaleByTwoFingerCenter = true;

    private int animateType;


    private float scaleFactor = 1f;


    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Example: a down at 1000 ms makes tapCount 1. A second down at 1300 ms is within 500 ms, so
     * onTransformCancel runs, both counters reset and false is returned, and Android then sends no
     * more events of that gesture. A second down at 1700 ms instead starts a new pair with
     * lastTapTime 1700.
     */
    protected boolean onTapDown(float x, float y) {

        if (!twoFingerActive) {
            tapCount++;
            if (1 == tapCount) {
                lastTapTime = System.currentTimeMillis();
            } else if (2 == tapCount) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastTapTime < 500) {
                    if (null != clickCallback) {
                        clickCallback.onTransformCancel();
                    }

                    tapCount = 0;
                    lastTapTime = 0;
                    return false;
                }else {
                    lastTapTime= currentTimeMillis;
                    tapCount = 1;
                }
            }
        }

        // The last point is recorded only for downs that are not the second tap of a double tap.
        lastX = x;
        lastY = y;

        return true;
    }


    protected void updateLastPoint(final float x, final float y) {
        lastX = x;
        lastY = y;
    }

    protected void onPointerDown(float x0, float y0, float x1, float y1) {

        Vec2 ve = new Vec2(x0, y0);
        pinchDistanceSq = ve.distanceSQ(x1, y1);


        // The pivot is the midpoint of the two pointers; for example, (100,200) and (300,400) give
        // (200,300).
        pivot = new PointF((x1 + x0) / 2, (y1 + y0) / 2);

        // Pointer 0 becomes the last point, so a later single-finger drag continues from the first
        // finger.
        lastX = x0;
        lastY = y0;
    }

    protected void onPointerMove(float x0, float y0, float x1, float y1) {

        Vec2 ve = new Vec2(x0, y0);
        float newDistSq = ve.distanceSQ(x1, y1);


        pivot = new PointF((x1 + x0) / 2, (y1 + y0) / 2);
        pinchDistanceSq = newDistSq;
        lastX = x0;
        lastY = y0;
    }

    protected void onPointerUp(float x0, float y0, float x1, float y1) {
        pivot = new PointF((x1 + x0) / 2, (y1 + y0) / 2);
        lastX = x0;
        lastY = y0;
        // The scale factor is clamped to at least 1 when a finger lifts, so 0.8 becomes 1 while
        // 1.5 stays unchanged.
        scaleFactor = Math.max(scaleFactor, 1f);
    }


    protected void onSingleUp(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view still sees every event, but its return value is ignored and this method
        // decides what is consumed.
        super.onTouchEvent(event);
        // A disabled view consumes all events without acting on them.
        if (!isEnabled()) {
            return true;
        }

        // Masking strips the pointer-index bits, so a second or later finger going down or up
        // matches the POINTER_DOWN and POINTER_UP cases whatever its index.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {


                gestureIgnored = false;
                twoFingerActive = false;

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // When animateType is 1, the down goes to the animate listener and is consumed,
                // and tap counting is skipped.
                if (animateType == 1) {
                    if (null != animateTouchCallback) {
                        animateTouchCallback.onAnimateTouch(event);
                    }
                    return true;
                }else {
                    return onTapDown(event.getX(), event.getY());
                }
            }
            case MotionEvent.ACTION_MOVE: { // drag or move or pinch
                if (gestureIgnored) {
                    return true;
                }
                if (!twoFingerActive) {
                    if (animateType == 1) {
                        if (null != animateTouchCallback) {
                            animateTouchCallback.onAnimateTouch(event);
                        }
                        return true;
                    } else {
                        updateLastPoint(event.getX(), event.getY());
                    }
                } else if (event.getPointerCount() >= 2) {
                    // Only pointers 0 and 1 are read, so any further fingers do not affect the
                    // pivot or the distance.
                    onPointerMove(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: { // second finger down
                if (animateType == 1) {
                    if (null != animateTouchCallback) {
                        animateTouchCallback.onAnimateTouch(event);
                    }
                }


                // Set even when animateType is 1, so later moves go to the two-finger branch
                // instead of the animate listener.
                twoFingerActive = true;
                onPointerDown(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                if (animateType == 1) {
                    if (null != animateTouchCallback) {
                        animateTouchCallback.onAnimateTouch(event);
                    }
                }


                twoFingerActive = false;
                // The finger still down is ignored from here on: its moves and its final up return
                // early until a new ACTION_DOWN.
                gestureIgnored = true;

                onPointerUp(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                return false;
            case MotionEvent.ACTION_UP: { // last finger up

                if (gestureIgnored) {
                    return true;
                }
                if (animateType == 1) {
                    if (null != animateTouchCallback) {
                        animateTouchCallback.onAnimateTouch(event);
                    }
                    return true;
                } else {


                    long currentTime = System.currentTimeMillis();

                    // Example: with the first down at 1000 ms and an up at 1150 ms that moved 3
                    // and 2 raw pixels, 150 < 200 and both moves are under 5, so a tap is
                    // reported; an up at 1250 ms is not.
                    boolean clickDetected = (!twoFingerActive && null != clickCallback && (currentTime - lastTapTime) < 200
                            && Math.abs(event.getRawX() - downRawX) < touchSlop
                            && Math.abs(event.getRawY() - downRawY) < touchSlop);

                    if ((clickDetected)) {
                        // The reported position is the raw position of the down, not of the up.
                        clickCallback.onTransformTap(downRawX, downRawY);
                    }
                }

                // Runs for every non-animate up that reaches here, whether or not a tap was
                // reported.
                onSingleUp(event.getX(), event.getY());
                return true;
            }
        }
        return true;
    }

    public void setChangeCallback(ChangeListener changeCallback) {

    }

    public static abstract class ChangeListener {
    }

    /**
     * Both methods do nothing by default, so a subclass overrides only the ones it needs.
     */
    public static abstract class TransformClickListener {
        public void onTransformTap(final float rawX, final float rawY) {
        }

        public void onTransformCancel() {

        }

    }

    public void setScaleByTwoFingerCenter(boolean scaleByTwoFingerCenter) {
        this.scaleByTwoFingerCenter = scaleByTwoFingerCenter;
    }

    private AnimateTouchListener animateTouchCallback;

    /**
     * Receives down, move, up and pointer events when animateType is 1; pointer down and up events
     * are passed on even when animateType differs.
     */
    public void setOnAnimateTouchCallback(AnimateTouchListener animateTouchCallback) {
        this.animateTouchCallback = animateTouchCallback;
    }

    public interface AnimateTouchListener {
        void onAnimateTouch(MotionEvent event);
    }


    private TransformClickListener clickCallback;

    public void setClickCallback(TransformClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * 1 routes single-finger events to the animate listener; any other value uses the tap and drag
     * handling.
     */
    public void setAnimateType(int animateType) {
        this.animateType = animateType;
    }

    private final Matrix matrix = new Matrix();
}
