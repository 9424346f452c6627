/*
 * Turns raw MotionEvents given to onTouch into callbacks for subclasses: single-finger down, drag
 * and up; two-finger down, move and lift; and cancel. State kept between events: pointer ids, the
 * down point and time, and current and previous coordinates for two pointers. Every event ends by
 * copying current into previous, so each move's deltas are measured against the preceding event.
 * When tap detection is on, moves are ignored until the tap timeout has passed. Two-finger moves
 * report the midpoint shift, the ratio of finger distances and the change in angle, all computed
 * with ColorUtil helpers.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import color.ColorUtil;

/**
 * 触屏手势检测器
 */
public abstract class TouchGestureDetector {

    /**
     * Read once when the class loads. It is compared against differences of
     * System.currentTimeMillis(), so both are in milliseconds.
     */
    private final static int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    
    // 是否允许轻触 (点击) 事件
    private boolean tapEnabled = true;

    // 主指针ID
    protected int primaryPointerId;

    // 第二手指ID
    protected int secondaryPointerId;

    // 手指按下时的坐标
    protected final float[] downPoint = new float[2];

    // 上次事件的主指针坐标
    protected final float[] previousPoint = new float[2];

    // 上次事件的第二手指坐标
    protected final float[] previousSecondPoint = new float[2];

    // 当前主指针坐标
    protected final float[] currentPoint = new float[2];

    // 当前第二手指坐标
    protected final float[] currentSecondPoint = new float[2];

    // 手指落下的系统时间
    private long downTime;

    /**
     * 构造函数
     */
    public TouchGestureDetector() {
        // Matches the field default: tap recognition is on.
        tapEnabled = true;
    }

    /**
     * 构造函数
     *
     * @param tapEnabled 是否启用点击事件识别
     */
    public TouchGestureDetector(boolean tapEnabled) {
        this.tapEnabled = tapEnabled;
    }

    /**
     * 计算双指中点坐标
     *
     * @param point 存储中点坐标的数组
     */
    protected void computeMidpoint(float[] point) {
        // Uses the current points, so the result is meaningful only after two fingers have been
        // recorded. A null array or one with fewer than two slots is left untouched.
        if (point != null && point.length >= 2) {
            point[0] = (currentPoint[0] + currentSecondPoint[0]) / 2f;
            point[1] = (currentPoint[1] + currentSecondPoint[1]) / 2f;
        }
    }

    /**
     * 单指按下时调用
     *
     * @param x 按下点的x坐标
     * @param y 按下点的y坐标
     */
    protected abstract void onTouchDown(float x, float y);

    /**
     * 单指松手时调用
     *
     * @param x     松手点的x坐标
     * @param y     松手点的y坐标
     * @param isTap 是否是轻触事件 (点击)
     */
    protected abstract void onTouchUp(float x, float y, boolean isTap);

    /**
     * 单指拖动时调用
     *
     * @param x  上一点的x坐标
     * @param y  上一点的y坐标
     * @param dx x方向移动距离
     * @param dy y方向移动距离
     */
    protected abstract void onSingleDrag(float x, float y, float dx, float dy);

    /**
     * 双指按下时调用
     */
    protected abstract void onTwoFingerDown();

    /**
     * 多指中有一个手指松手时调用
     *
     * @param x1 第一个手指的x坐标
     * @param y1 第一个手指的y坐标
     * @param x2 第二个手指的x坐标
     * @param y2 第二个手指的y坐标
     */
    protected abstract void onTwoFingerUp(float x1, float y1, float x2, float y2);

    /**
     * 双指移动时调用
     *
     * @param dx 两手指中点的x方向移动距离
     * @param dy 两手指中点的y方向移动距离
     * @param ds 两手指间距的缩放比例
     * @param da 两手指连线的角度变化量
     */
    protected abstract void onTwoFingerMove(float dx, float dy, float ds, float da);

    /**
     * 当触摸被取消时调用
     *
     * @param x 当前点的x坐标
     * @param y 当前点的y坐标
     */
    protected void onTouchCancel(float x, float y) {
        // 默认空实现
    }

    /**
     * Returns true for every event. Coordinates are always read at pointer indexes 0 and 1, not
     * looked up by the stored pointer ids.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();

        // getActionMasked strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // 记录主指针ID
                primaryPointerId = event.getPointerId(0);

                // 记录按下时间
                downTime = System.currentTimeMillis();

                // 初始化坐标
                downPoint[0] = previousPoint[0] = currentPoint[0] = event.getX(0);
                // All three arrays start at the same spot, so the first move's delta is measured
                // from the down position.
                downPoint[1] = previousPoint[1] = currentPoint[1] = event.getY(0);

                onTouchDown(currentPoint[0], currentPoint[1]);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Only the second finger is handled; a third finger arriving (count 3) changes
                // nothing here. The end-of-method copy then seeds previousSecondPoint from these
                // coordinates.
                if (pointerCount == 2) {
                    // 记录两个手指的ID
                    primaryPointerId = event.getPointerId(0);
                    secondaryPointerId = event.getPointerId(1);

                    // 记录两个手指的坐标
                    currentPoint[0] = event.getX(0);
                    currentPoint[1] = event.getY(0);
                    currentSecondPoint[0] = event.getX(1);
                    currentSecondPoint[1] = event.getY(1);

                    onTwoFingerDown();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Index 0 is refreshed on every move, even while moves are being ignored inside
                // the tap window.
                currentPoint[0] = event.getX(0);
                currentPoint[1] = event.getY(0);

                // 未启用轻触或已超过轻触判定时间时才处理移动
                if (!tapEnabled || (System.currentTimeMillis() - downTime > TAP_TIMEOUT)) {
                    // Inside the tap window nothing is reported, yet previous points are still
                    // updated at the end of onTouch. Movement made during that window is therefore
                    // dropped rather than reported later.
                    if (pointerCount > 1) {
                        // 双指移动处理
                        currentSecondPoint[0] = event.getX(1);
                        currentSecondPoint[1] = event.getY(1);

                        // 计算双指中点
                        float previousMidX = (previousPoint[0] + previousSecondPoint[0]) / 2f;
                        float previousMidY = (previousPoint[1] + previousSecondPoint[1]) / 2f;
                        float currentMidX = (currentPoint[0] + currentSecondPoint[0]) / 2f;
                        // Example: previous fingers at (0,0) and (100,0) give midpoint (50,0).
                        // Current fingers at (10,0) and (110,0) give midpoint (60,0), so dx is 10.
                        float currentMidY = (currentPoint[1] + currentSecondPoint[1]) / 2f;

                        // 计算移动距离
                        float dx = currentMidX - previousMidX;
                        float dy = currentMidY - previousMidY;

                        // 计算缩放比例
                        float previousDistance = ColorUtil.distance(
                                previousPoint[0], previousPoint[1],
                                previousSecondPoint[0], previousSecondPoint[1]);
                        float currentDistance = ColorUtil.distance(
                                currentPoint[0], currentPoint[1],
                                currentSecondPoint[0], currentSecondPoint[1]);
                        // Example: a distance of 100 that grows to 120 gives ds = 1.2. If both
                        // previous points coincide, the float division yields Infinity or NaN
                        // instead of throwing.
                        float ds = currentDistance / previousDistance;

                        // 计算旋转角度
                        float previousAngle = ColorUtil.angle(
                                previousPoint[0], previousPoint[1],
                                previousSecondPoint[0], previousSecondPoint[1]);
                        float currentAngle = ColorUtil.angle(
                                currentPoint[0], currentPoint[1],
                                currentSecondPoint[0], currentSecondPoint[1]);

                        // 修正角度突变
                        if (previousAngle > 90f && currentAngle < -90f) {
                            // Keeps the delta continuous where the angle wraps. Example: previous
                            // 170 and current -175 become 185, so da is 15 instead of -345.
                            currentAngle += 360f;
                        } else if (previousAngle < -90f && currentAngle > 90f) {
                            currentAngle -= 360f;
                        }

                        // The 1e-6 tolerance on ds and da below ignores float noise, while dx and
                        // dy are compared exactly.
                        float da = currentAngle - previousAngle;

                        // 如果有任何变化则触发回调
                        if (dx != 0f || dy != 0f || Math.abs(ds - 1f) > 1e-6f || Math.abs(da) > 1e-6f) {
                            onTwoFingerMove(dx, dy, ds, da);
                        }
                    } else {
                        // 单指拖动
                        float dx = currentPoint[0] - previousPoint[0];
                        float dy = currentPoint[1] - previousPoint[1];

                        if (dx != 0f || dy != 0f) {
                            // The previous point is passed, not the current one, so the subclass
                            // gets the drag's start and its offset.
                            onSingleDrag(previousPoint[0], previousPoint[1], dx, dy);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (pointerCount > 1) {
                    // getActionIndex identifies the finger being lifted, and its id is compared
                    // with the primary id.
                    if (event.getPointerId(event.getActionIndex()) == primaryPointerId) {
                        // 记录第二指针坐标
                        float tempX = currentSecondPoint[0];
                        float tempY = currentSecondPoint[1];

                        // 记录主指针坐标
                        float currentX = currentPoint[0];
                        float currentY = currentPoint[1];

                        // 将第二指针设为主指针
                        System.arraycopy(currentSecondPoint, 0, currentPoint, 0, 2);

                        // 更新主指针ID
                        primaryPointerId = secondaryPointerId;

                        // When the primary finger lifts, the remaining finger's coordinates and id
                        // take over as primary. In both branches, with two fingers, the first pair
                        // is the finger that stays and the second pair is the finger lifted.
                        onTwoFingerUp(tempX, tempY, currentX, currentY);
                    } else {
                        float x1 = currentPoint[0];
                        float y1 = currentPoint[1];
                        float x2 = currentSecondPoint[0];
                        float y2 = currentSecondPoint[1];
                        onTwoFingerUp(x1, y1, x2, y2);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                long duration = System.currentTimeMillis() - downTime;
                // ACTION_UP reads no coordinates from the event, so currentPoint holds the last
                // recorded position. Example: down at (100,100) and last move at (104,97) within
                // the timeout count as a tap, because each axis moved at most 5 pixels.
                boolean isTap = tapEnabled &&
                        duration <= TAP_TIMEOUT &&
                        Math.abs(currentPoint[0] - downPoint[0]) <= 5 &&
                        Math.abs(currentPoint[1] - downPoint[1]) <= 5;

                onTouchUp(currentPoint[0], currentPoint[1], isTap);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // getX() and getY() without an index read pointer 0.
                onTouchCancel(event.getX(), event.getY());
                break;
            }
        }

        // 更新历史点坐标
        if (pointerCount > 1) {
            // Runs after every action, including UP and CANCEL, so the next gesture's previous
            // points start from here until ACTION_DOWN resets them.
            System.arraycopy(currentSecondPoint, 0, previousSecondPoint, 0, 2);
        }
        System.arraycopy(currentPoint, 0, previousPoint, 0, 2);

        return true;
    }
}
