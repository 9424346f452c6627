/*
 * A transparent gesture layer. Single-finger events go to TouchEventListener, while two-finger
 * pinches become step-by-step pan and zoom changes sent to ChangeCallback.onChange. A second
 * finger down calls onEnd and sets the baseline distance and midpoint. Each move reports the
 * change since the previous move, and lifting a finger calls onStart. scaleFactor tracks the
 * running zoom so each step can be capped at 5 overall, and it is raised back to at least 1 when a
 * pinch ends.
 */
package com.dranonix.art.generator.view.inpaint;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weltetec.render.bean.Vec2;

/**
 * 透明旋转缩放view
 */
public class TransformView extends View {

    /**
     * The finger distance at the previous event, used as the divisor for the zoom ratio.
     */
    private float lastDistance;
    private TouchEventListener touchListener;
    private ChangeCallback changeCallback;
    private boolean multiTouch = false;
    private boolean touchEnded = true;
    private boolean rotatable = true;
    private final Matrix matrix = new Matrix();
    /**
     * The product of all per-move factors since tracking began.
     */
    private float scaleFactor = 1f;
    // 手指中点
    private PointF midPoint = new PointF();

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onPointerDown(float x1, float y1, float x2, float y2) {
        // Plain distance, so factor is a ratio of lengths: spreading the fingers from
        // 100 to 110 px gives 1.1.
        lastDistance = (float) Math.sqrt(new Vec2(x1, y1).distanceSQ(x2, y2));
        midPoint = new PointF((x1 + x2) / 2, (y1 + y2) / 2);

        if (changeCallback != null) {
            changeCallback.onEnd();
        }
    }


    protected void onPointerMove(float x1, float y1, float x2, float y2) {
        float distance = (float) Math.sqrt(new Vec2(x1, y1).distanceSQ(x2, y2));

        PointF currPoint = new PointF((x1 + x2) / 2, (y1 + y2) / 2);
        if (changeCallback != null) {
            float px = currPoint.x;
            float py = currPoint.y;
            float tran_x = px - midPoint.x;
            float tran_y = py - midPoint.y;
            // The relative change plus one gives the ratio, so 100 px to 110 px gives 0.1 and then
            // 1.1.
            float factor = (distance - lastDistance) / lastDistance;
            // This caps the running zoom at 5: with scaleFactor 4 and a ratio of 1.5, the step
            // becomes min(1.5, 1.25) = 1.25, so scaleFactor lands on 5.
            factor = Math.min(factor + 1, 5 / scaleFactor);
            scaleFactor *= factor;
            float degrees = 0;

            if (rotatable) {
                // The pan and zoom about the new midpoint are applied to the view centre. With no
                // pan, factor 2, midpoint (100, 100) and centre (200, 200), the centre maps to
                // (300, 300), which gives an offset of (100, 100).
                float halfW = getWidth() / 2f;
                float halfH = getHeight() / 2f;
                matrix.reset();
                // 根据前后两次的缩放中心计算相对于中点的偏移量
                matrix.postTranslate(tran_x, tran_y);
                matrix.postScale(factor, factor, currPoint.x, currPoint.y);
                matrix.postRotate(degrees, currPoint.x, currPoint.y);
                // 根据最终的变换矩阵计算视图中心的偏移量
                int count = 1;
                float[] values = new float[count * 2];
                values[0] = halfW;
                values[1] = halfH;
                matrix.mapPoints(values);
                tran_x = values[0] - halfW;
                tran_y = values[1] - halfH;
            }

            if (Math.abs(tran_x) < 0.f) {
                tran_x = 0;
            }
            if (Math.abs(tran_y) < 0.f) {
                tran_y = 0;
            }
            changeCallback.onChange(tran_x, tran_y, factor, degrees);
        }
        // Updating the baseline makes every report a change since the last move rather than since
        // the gesture began.
        midPoint = currPoint;
        lastDistance = distance;

    }


    protected void onPointerUp(float x1, float y1, float x2, float y2) {
        midPoint = new PointF((x1 + x2) / 2, (y1 + y2) / 2);
        if (changeCallback != null) {
            changeCallback.onStart();
        }

        // Only the tracker is raised back to 1; no callback is sent for it.
        scaleFactor = Math.max(scaleFactor, 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (!isEnabled()) {
            // A disabled view still consumes every event but does nothing with them.
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchEnded = false;
                multiTouch = false;
                if (touchListener != null) {
                    touchListener.onEvent(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // After a pinch's pointer-up, touchEnded is true, so the final up or cancel is not
                // forwarded.
                if (!touchEnded) {
                    if (touchListener != null) {
                        touchListener.onEvent(event);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (touchListener != null) {
                    touchListener.onEvent(event);
                }
                multiTouch = false;
                touchEnded = true;
                // The pointer-up event still holds the lifting finger, so indices 0 and 1 are both
                // valid.
                onPointerUp(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                // This is the only branch that returns false.
                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (touchListener != null) {
                    touchListener.onEvent(event);
                }
                multiTouch = true;
                touchEnded = false;
                onPointerDown(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!touchEnded) {
                    if (!multiTouch) {
                        if (touchListener != null) {
                            touchListener.onEvent(event);
                        }
                        return true;
                    } else if (event.getPointerCount() < 2) {
                        return true;
                    }
                } else {
                    // Once a pinch has ended, moves by the remaining finger are swallowed until a
                    // new ACTION_DOWN.
                    return true;
                }

                onPointerMove(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            }
        }
        return true;
    }

    public void setChangeCallback(ChangeCallback cb) {
        changeCallback = cb;
    }

    /**
     * 监听view被触摸的事件
     *
     * @param touchListener 监听
     */
    public void setTransformViewTouchEvent(TouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 手势变换的结果回调
     */
    public interface ChangeCallback {
        void onStart();

        void onEnd();

        void onChange(float tran_x, float tran_y, float factor, float degress);
    }


    /**
     * 动作触发回调
     */
    public interface TouchEventListener {
        void onEvent(MotionEvent motionEvent);
    }


}
