package app.crop.snap;

import android.graphics.RectF;

import cropedge.Edge;
import cropedge.EdgePair;

/**
 * 边缘对吸附器。
 * 该类负责处理触摸事件时一对相邻边缘的调整与吸附逻辑。
 * 它继承自EdgeSnapper类。
 */
class SingleEdgeSnapper extends EdgeSnapper {

    /**
     * 构造函数，初始化边缘对吸附器。
     *
     * @param horizontalEdge 初始化时要处理的水平边缘。
     * @param verticalEdge   初始化时要处理的垂直边缘。
     */
    SingleEdgeSnapper(Edge horizontalEdge, Edge verticalEdge) {
        // Both edges move with the touch, and one of them is derived from the other through the
        // aspect ratio.
        super(horizontalEdge, verticalEdge);
    }

    /**
     * 根据触摸事件调整边缘位置。
     * 该方法按宽高比确定边缘顺序，第二个边缘超出吸附边距时进行吸附操作。
     *
     * @param touchX      触摸点的X坐标。
     * @param touchY      触摸点的Y坐标。
     * @param aspectRatio 裁剪框的宽高比，用于调整边缘位置。
     * @param imageRect   裁剪框的边界矩形，用于确定边缘吸附的范围。
     * @param snapMargin  吸附边距，决定边缘吸附的最大距离。
     */
    @Override
    void adjust(float touchX, float touchY, float aspectRatio, RectF imageRect, float snapMargin) {
        // 获取边缘对
        EdgePair edgePair = orderEdges(touchX, touchY, aspectRatio);

        // The order set by orderEdges decides which edge follows the touch and which follows the
        // ratio.
        Edge firstEdge = edgePair.first;
        Edge secondEdge = edgePair.second;

        // 调整第一个边缘的坐标
        firstEdge.adjustCoordinate(touchX, touchY, imageRect, snapMargin, aspectRatio);
        // 调整第二个边缘的坐标
        secondEdge.adjustCoordinate(aspectRatio);


        // 如果第二个边缘超出吸附边距，则进行吸附操作
        if (secondEdge.isOutsideMargin(imageRect, snapMargin)) {
            // 对第二个边缘进行吸附
            secondEdge.snapToRect(imageRect);
            // After the second edge is snapped, the first edge is recomputed from the ratio, so
            // the ratio still holds inside the bounds.
            firstEdge.adjustCoordinate(aspectRatio);
        }

    }
}
