/*
 * A touch layer that turns one-finger input into point callbacks and two-finger input into pan,
 * pinch and rotate steps applied to endMatrix in matrixParams. initMatrix should run before any
 * gesture so the start and end matrices and the size are set. getMatrix is overridden to return
 * endMatrix, which the gesture code mutates in place. touchMode stays 2 after a pinch until the
 * next ACTION_DOWN, so moves of the remaining finger are ignored. Events with more than two
 * pointers, or with no listener for their kind, are not consumed.
 */
package com.dranonix.art.generator.view.sketch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.files.LogUtils;
import com.dranonix.art.generator.utils.MatrixUtils;

public class TouchMatrixView extends View {

    public TouchMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MatrixGestureListener {
        void onTransformChanged(float translateX, float translateY, float scale, float rotate, PointF pointF1, PointF pointF2);

        void onMultiTouchStart();

        void onMultiTouchEnd();
    }

    public interface TouchEventListener {
        void onTouchDown(PointF point);
        void onTouchUp(PointF point);
        void onTouchMove(PointF point);
    }

    /**
     * Last processed single-finger position, updated only when a move passes the 1 px threshold.
     */
    PointF lastTouch = new PointF(0, 0);
    public TouchEventListener touchListener;
    public MatrixGestureListener matrixListener;
    public int touchMode = 0; //  1: 单指，2：多指

    /**
     * Bounds for the scaleX that MatrixUtils.computeTransformFrom reports for matrixParams.
     */
    private float maxScale = 5f;
    private float minScale = 1f;

    private final MatrixUtils.TransformParams matrixParams = new MatrixUtils.TransformParams();

    private boolean useRotate = true;
    private boolean useSingleMove = false;
    private boolean useDoubleFinger = true;

    /**
     * Matrix.set copies values, so later gestures change endMatrix and never the caller's matrix.
     */
    public void initMatrix(Matrix matrix, int width, int height) {
        matrixParams.startMatrix.set(matrix);
        matrixParams.endMatrix.set(matrix);
        matrixParams.width = width;
        matrixParams.height = height;
    }

    public MatrixUtils.TransformParams getMatrixParams() {
        return matrixParams;
    }

    /**
     * Overriding View.getMatrix makes every gesture step edit endMatrix, and callers reading this
     * view's matrix get the gesture transform.
     */
    @Override
    public Matrix getMatrix() {
        return matrixParams.endMatrix;
    }

    /**
     * Finger positions from the previous two-finger move; null until the first move after a second
     * finger lands.
     */
    private PointF lastFirst;
    private PointF lastSecond;

    private boolean handleMultiTouch(MotionEvent event) {
        if (!useDoubleFinger) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Clearing the last points makes the first move seed them from itself, giving scale 1,
            // no rotation and no translation for that step.
            case MotionEvent.ACTION_POINTER_DOWN: {
                lastFirst = null;
                lastSecond = null;
                matrixListener.onMultiTouchStart();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                matrixListener.onMultiTouchEnd();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                PointF first = new PointF(event.getX(0), event.getY(0));
                PointF second = new PointF(event.getX(1), event.getY(1));
                if (lastFirst == null) {
                    lastFirst = first;
                    lastSecond = second;
                }
                PointF lastCenter = new PointF((lastFirst.x + lastSecond.x) / 2, (lastFirst.y + lastSecond.y) / 2);
                PointF center = new PointF((first.x + second.x) / 2, (first.y + second.y) / 2);
                // Ratio of finger spread now to the spread at the last move: 200 px apart after
                // 100 px gives 2.
                float scale = (float) (distance(first, second) / distance(lastFirst, lastSecond));
                boolean allowScale = false;
                double currentMatrixScale = MatrixUtils.computeTransformFrom(matrixParams).scaleX;
                // If the matrix is already outside the bounds, this step pulls it back to the
                // nearest bound whatever the fingers do: at 6 with a maximum of 5, the factor is
                // 5/6.
                if (currentMatrixScale > maxScale) {
                    scale = maxScale / (float) currentMatrixScale;
                    allowScale = true;
                } else if (currentMatrixScale < minScale) {
                    scale = minScale / (float) currentMatrixScale;
                    allowScale = true;
                } else {
                    // Inside the bounds, the factor is capped at the limit. From 4 with a ratio of
                    // 1.5 the result would be 6, so with a maximum of 5 the factor becomes 1.25. A
                    // ratio of exactly 1 applies no scaling.
                    double matrixScale = scale * currentMatrixScale;
                    if (scale > 1) { //放大
                        if (matrixScale > maxScale) {
                            scale = maxScale / (float) currentMatrixScale;
                        }
                        allowScale = true;
                    } else if (scale < 1) { //缩小
                        if (matrixScale < minScale) {
                            scale = minScale / (float) currentMatrixScale;
                        }
                        allowScale = true;
                    }
                }
                if (allowScale) {
                    // Scale and rotation pivot on the previous centre, and the centre's movement
                    // is then added as translation, so the content follows the fingers.
                    getMatrix().postScale(scale, scale, lastCenter.x, lastCenter.y);
                }
                if (useRotate) {
                    float angle = (float) angleBetween(lastFirst, lastSecond, first, second);
                    getMatrix().postRotate(angle, lastCenter.x, lastCenter.y);
                }
                getMatrix().postTranslate(center.x - lastCenter.x, center.y - lastCenter.y);
                lastFirst = first;
                lastSecond = second;
                // The listener gets the decomposed transform after all three steps, together with
                // the raw finger points.
                MatrixUtils.MatrixTransform transform = MatrixUtils.computeTransformFrom(matrixParams);
                matrixListener.onTransformChanged((float) transform.translateX, (float) transform.translateY, (float) transform.scaleX, (float) transform.rotation, first, second);
                break;
        }
        // Every two-finger event is consumed and redrawn, including actions with no case here,
        // such as ACTION_POINTER_UP.
        invalidate();
        return true;
    }

    /**
     * Difference in degrees between the direction from the second finger to the first, before and
     * after. Going from (10,0)/(0,0) to (0,10)/(0,0) gives 90 minus 0, which is 90.
     */
    private double angleBetween(PointF first1, PointF second1, PointF first2, PointF second2) {
        return Math.toDegrees(Math.atan2(first2.y - second2.y, first2.x - second2.x)) -
                Math.toDegrees(Math.atan2(first1.y - second1.y, first1.x - second1.x));
    }

    public static double distance(PointF p1, PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setUseDoubleFinger(boolean hasMultiTouch) {
        this.useDoubleFinger = hasMultiTouch;
    }

    public void setUseRotate(boolean useRotate) {
        this.useRotate = useRotate;
    }

    public void setUseSingleMove(boolean useSingleMove) {
        this.useSingleMove = useSingleMove;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Three or more pointers are not consumed.
        if (event.getPointerCount() > 2) {
            return false;
        } else {
            // Two pointers need matrixListener. touchMode is set before delegating so that later
            // single-finger events know a pinch took place.
            if (event.getPointerCount() == 2) {
                if (matrixListener == null) {
                    return false;
                }
                touchMode = 2;
                return handleMultiTouch(event);
            }
            if (touchListener == null) {
                return false;
            }
        }
        PointF touchPoint = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = 1;
                lastTouch = new PointF(event.getX(), event.getY());
                touchListener.onTouchDown(touchPoint);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Moves of 1 px or less on both axes since the last processed point are skipped.
                // From (100,100), a move to (100.8,101) is ignored and one to (102,100) is
                // handled; small moves add up until one passes the threshold.
                if (touchMode == 2 || (Math.abs(event.getX() - lastTouch.x) <= 1.0f && Math.abs(event.getY() - lastTouch.y) <= 1.0f)) {
                    break;
                } else {
                    if (useSingleMove) {
                        // With single-finger move on, the matrix is panned by the same delta that
                        // is reported to the move callback.
                        getMatrix().postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    }
                    touchListener.onTouchMove(touchPoint);
                    lastTouch = new PointF(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP: {
                // A gesture that had two fingers ends through matrixListener instead of onTouchUp,
                // and cancel below follows the same rule.
                if (touchMode == 2) {
                    matrixListener.onMultiTouchEnd();
                } else {
                    touchListener.onTouchUp(touchPoint);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                LogUtils.logInfo("TouchMatrixView", "onTouchEvent: cancel");
                if (touchMode == 2) {
                    matrixListener.onMultiTouchEnd();
                } else {
                    touchListener.onTouchUp(touchPoint);
                }
                break;
            }
        }
        return true;
    }
}
