package app.gesture;

/**
 * 简化版的触屏手势检测器实现（无操作）
 */
public class SimpleTouchGestureDetector extends TouchGestureDetector {

    /**
     * 默认构造函数
     */
    public SimpleTouchGestureDetector() {
        super();
    }

    /**
     * 构造函数（指定是否启用点击识别）
     *
     * @param tapEnabled 是否启用点击事件识别
     */
    public SimpleTouchGestureDetector(boolean tapEnabled) {
        super(tapEnabled);
    }

    /**
     * 单指按下时调用（空实现）
     *
     * @param x 按下点x坐标
     * @param y 按下点y坐标
     */
    @Override
    protected void onTouchDown(float x, float y) {
        // 空实现
    }

    /**
     * 单指松手时调用（空实现）
     *
     * @param x     松手点x坐标
     * @param y     松手点y坐标
     * @param isTap 是否为轻触事件 (点击)
     */
    @Override
    protected void onTouchUp(float x, float y, boolean isTap) {
        // 空实现
    }

    /**
     * 单指拖动时调用（空实现）
     *
     * @param x  起始点x坐标
     * @param y  起始点y坐标
     * @param dx x方向移动距离
     * @param dy y方向移动距离
     */
    @Override
    protected void onSingleDrag(float x, float y, float dx, float dy) {
        // 空实现
    }

    /**
     * 双指按下时调用（空实现）
     */
    @Override
    protected void onTwoFingerDown() {
        // 空实现
    }

    /**
     * 多指中有一个手指松手时调用（空实现）
     *
     * @param x1 第一指x坐标
     * @param y1 第一指y坐标
     * @param x2 第二指x坐标
     * @param y2 第二指y坐标
     */
    @Override
    protected void onTwoFingerUp(float x1, float y1, float x2, float y2) {
        // 空实现
    }

    /**
     * 双指移动时调用（空实现）
     *
     * @param dx 中点x方向移动距离
     * @param dy 中点y方向移动距离
     * @param ds 间距缩放比例
     * @param da 旋转角度变化量
     */
    @Override
    protected void onTwoFingerMove(float dx, float dy, float ds, float da) {
        // 空实现
    }
}
