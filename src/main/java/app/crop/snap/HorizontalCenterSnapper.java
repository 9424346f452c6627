/*
 * Drags one edge with the aspect ratio fixed: the edge follows the touch, then left and right move
 * by equal amounts so the width fits the new height. A side past the snap margin is snapped, with
 * the dragged edge recomputed, only when the resulting box stays in bounds.
 */
package app.crop.snap;

import android.graphics.RectF;

import cropedge.Edge;

import geometry2.GeometryMath;

/**
 * HorizontalCenterSnapper 类用于在拖动水平边缘时，按宽高比左右对称地调整裁剪框的宽度。
 * 该类扩展了 EdgeSnapper 类，实现了特定的吸附逻辑。
 */
class HorizontalCenterSnapper extends EdgeSnapper {

    private Edge edge;

    /**
     * 构造函数，初始化水平中心吸附器。
     *
     * @param horizontalEdge 水平方向的边缘，用于调整裁剪框的位置。
     */
    HorizontalCenterSnapper(Edge horizontalEdge) {
        super(horizontalEdge, null);
        edge = horizontalEdge;
    }

    /**
     * 根据给定参数调整裁剪框的大小和位置，左右两边对称变化以保持宽高比。
     *
     * @param touchX      触摸点的 X 坐标。
     * @param touchY      触摸点的 Y 坐标。
     * @param aspectRatio 裁剪框的宽高比。
     * @param imageRect   图像矩形的边界。
     * @param snapMargin  吸附边距，决定何时将裁剪框的边缘吸附到图像矩形的边界。
     */
    @Override
    void adjust(float touchX, float touchY, float aspectRatio, RectF imageRect, float snapMargin) {
        // 根据触摸点和裁剪框的宽高比调整传入边缘的坐标。
        edge.adjustCoordinate(touchX, touchY, imageRect, snapMargin, aspectRatio);

        // 获取裁剪框的当前边缘位置。
        float curLeft = Edge.LEFT.getCoordinate();
        float curRight = Edge.RIGHT.getCoordinate();

        // 计算新的宽度，将其用于确定水平范围。
        float newHeight = GeometryMath.multiply(Edge.getHeight(), aspectRatio);

        // Each side takes half the change: a target width of 150 on a box 120 wide gives xOffset
        // 15, so left and right each move 15 outward.
        float xOffset = (newHeight - Edge.getWidth()) / 2F;

        // 更新裁剪框的左边缘和右边缘的位置。
        Edge.LEFT.setCoordinate(curLeft - xOffset);
        Edge.RIGHT.setCoordinate(curRight + xOffset);

        // 检查左边缘是否超出吸附边距，并相应调整。
        if (Edge.LEFT.isOutsideMargin(imageRect, snapMargin)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect, aspectRatio)) {
                // Right moves by the negative of left's snap so the centre holds, then the dragged
                // edge is recomputed from the ratio.
                Edge.RIGHT.offset(-Edge.LEFT.snapToRect(imageRect));
                edge.adjustCoordinate(aspectRatio);
            }

        }

        // 检查右边缘是否超出吸附边距，并相应调整。
        if (Edge.RIGHT.isOutsideMargin(imageRect, snapMargin)) {
            // This is a separate if, so both sides can snap in one call.
            if (!edge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect, aspectRatio)) {
                Edge.LEFT.offset(-Edge.RIGHT.snapToRect(imageRect));
                edge.adjustCoordinate(aspectRatio);
            }
        }
    }
}
