/*
 * Drags one edge with the aspect ratio fixed: the edge follows the touch, then top and bottom move
 * by equal amounts so the height fits the new width. A side past the snap margin is snapped, with
 * the dragged edge recomputed, only when the resulting box stays in bounds.
 */
package app.crop.snap;

import android.graphics.RectF;

import cropedge.Edge;

import geometry2.GeometryMath;

/**
 * 垂直中心吸附器。
 * 该类用于在拖动垂直边缘时，按宽高比上下对称地调整裁剪框的高度。
 */
class VerticalCenterSnapper extends EdgeSnapper {

    private Edge edge;

    /**
     * 构造函数，初始化垂直中心吸附器。
     *
     * @param verticalEdge 初始化时要处理的垂直边缘。
     */
    VerticalCenterSnapper(Edge verticalEdge) {
        super(null, verticalEdge);
        edge = verticalEdge;
    }

    /**
     * 根据触摸事件调整裁剪框的大小和位置。
     *
     * @param touchX       触摸点的X坐标。
     * @param touchY       触摸点的Y坐标。
     * @param aspectRatio  裁剪框的宽高比。
     * @param imageRect    裁剪框所在的图像边界矩形。
     * @param snapMargin   吸附边距，决定裁剪框边缘与图像边界的最小距离。
     */
    @Override
    void adjust(float touchX, float touchY, float aspectRatio, RectF imageRect, float snapMargin) {
        // 调整边缘坐标，确保其不越过图像边界太多。
        edge.adjustCoordinate(touchX, touchY, imageRect, snapMargin, aspectRatio);
        // 获取当前裁剪框的顶部和底部坐标。
        float curTop = Edge.TOP.getCoordinate();
        float curBottom = Edge.BOTTOM.getCoordinate();
        // 计算新的裁剪框高度。
        float newWidth = GeometryMath.ratio(Edge.getWidth(), aspectRatio);
        // The offset can be negative: a target height of 80 on a box 100 tall gives yOffset -10,
        // so top moves down 10 and bottom up 10.
        float yOffset = (newWidth - Edge.getHeight()) / 2F;
        // 更新新的裁剪框顶部和底部坐标。
        Edge.TOP.setCoordinate(curTop - yOffset);
        Edge.BOTTOM.setCoordinate(curBottom + yOffset);
        // 检查并调整顶部边缘，如果它超出了吸附边距且不会导致新裁剪框越界。
        if(Edge.TOP.isOutsideMargin(imageRect, snapMargin)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.TOP,imageRect, aspectRatio)) {
                // Bottom moves by the negative of top's snap so the vertical centre holds, then
                // the dragged edge is recomputed from the ratio.
                Edge.BOTTOM.offset(-Edge.TOP.snapToRect(imageRect));
                edge.adjustCoordinate(aspectRatio);
            }

        }
        // 检查并调整底部边缘，如果它超出了吸附边距且不会导致新裁剪框越界。
        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapMargin)) {
            // This is a separate if, so both sides can snap in one call.
            if (!edge.isNewRectangleOutOfBounds(Edge.BOTTOM,imageRect,aspectRatio)) {
                Edge.TOP.offset(-Edge.BOTTOM.snapToRect(imageRect));
                edge.adjustCoordinate(aspectRatio);
            }
        }
    }


}
