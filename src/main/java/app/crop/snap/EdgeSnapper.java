package app.crop.snap;

import android.graphics.RectF;

import cropedge.Edge;
import cropedge.EdgePair;

import geometry2.GeometryMath;

/**
 * 边缘吸附器。
 * 该类负责处理裁剪框边缘的吸附逻辑，基于水平边缘和垂直边缘进行吸附操作。
 */
abstract class EdgeSnapper {

    /**
     * One shared pair whose order is changed in place by orderEdges. snapToBounds reads whatever
     * order was set last.
     */
    private EdgePair edgePair;

    private Edge edgeA; // 水平边缘
    private Edge edgeB; // 垂直边缘

    /**
     * 构造函数，初始化边缘吸附器对象。
     *
     * @param edgeA 水平边缘对象，可以是空对象（没有边缘）。
     * @param edgeB 垂直边缘对象，可以是空对象（没有边缘）。
     */
    EdgeSnapper(Edge edgeA, Edge edgeB) {
        // Either edge may be null when a subclass moves only one edge or the whole box.
        this.edgeA = edgeA;
        this.edgeB = edgeB;
        // The same object is returned by getEdgePair and rewritten by orderEdges.
        this.edgePair = new EdgePair(edgeA, edgeB); // 初始化边缘对
    }

    /**
     * 以触摸点替换被拖动的边，计算得到的裁剪框比值。
     *
     * @param x 触摸点的X坐标。
     * @param y 触摸点的Y坐标。
     * @return 计算得到的比值。
     */
    private float computeDistance(float x, float y) {
        // 根据边缘对的方向，确定每个边缘在斜率计算中的坐标
        float slopeX1 = edgeB == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        // Each dragged edge is replaced by the touch coordinate, and the other edges keep their
        // current positions.
        float slopeY1 = edgeA == Edge.TOP ? y : Edge.TOP.getCoordinate();
        float slopeX2 = edgeB == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        float slopeY2 = edgeA == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();
        // The result is compared against the target ratio in orderEdges.
        return GeometryMath.slope(slopeX1, slopeY1, slopeX2, slopeY2); // 计算斜率
    }

    /**
     * 获取边缘对。
     *
     * @return 边缘对的引用。
     */
    EdgePair getEdgePair() {
        // Returns the shared pair itself, so callers see later reorderings.
        return edgePair; // 返回边缘对
    }

    /**
     * 根据触摸点计算的比值与目标值的关系，调整边缘对的顺序。
     *
     * @param x      触摸点的X坐标。
     * @param y      触摸点的Y坐标。
     * @param target 用于比较的宽高比，决定边缘对的顺序。
     * @return 调整后的边缘对。
     */
    EdgePair orderEdges(float x, float y, float target) {
        // 根据计算的比值，调整边缘对的顺序
        if (computeDistance(x, y) > target) {
            // When the value exceeds target, the vertical edge leads; otherwise the horizontal
            // edge leads.
            edgePair.first = edgeB; // 将edgeB作为第一个边缘
            edgePair.second = edgeA; // 将edgeA作为第二个边缘
        } else {
            edgePair.first = edgeA; // 保持edgeA为第一个边缘
            edgePair.second = edgeB; // 保持edgeB为第二个边缘
        }

        return edgePair; // 返回调整后的边缘对
    }


    /**
     * 将边缘吸附到图像边界。
     * 该方法抽象定义了如何根据触摸点调整边缘位置，以吸附到图像边界。
     *
     * @param touchX      触摸点的X坐标。
     * @param touchY      触摸点的Y坐标。
     * @param aspectRatio 裁剪框的宽高比，用于调整边缘位置。
     * @param imageRect   裁剪框的边界矩形，用于确定边缘吸附的范围。
     * @param snapMargin  吸附边距，决定边缘吸附的最大距离。
     */
    abstract void adjust(float touchX, float touchY, float aspectRatio, RectF imageRect, float snapMargin);

    /**
     * 将边缘吸附到图像边界。
     *
     * @param x 触摸点的X坐标。
     * @param y 触摸点的Y坐标。
     * @param imageRect 图像边界矩形，用于确定边缘吸附的参考区域。
     * @param snapMargin 吸附边距，决定边缘吸附的最大距离。
     */
    void snapToBounds(float x, float y, RectF imageRect, float snapMargin) {
        // 获取边缘对
        EdgePair edgePair = getEdgePair();

        // A null edge is skipped; a snapper built with a null edge has one side of its pair
        // missing.
        Edge firstEdge = edgePair.first;
        Edge secondEdge = edgePair.second;

        // 如果第一个边缘存在，则调整其坐标
        if (firstEdge != null) {
            // A ratio of 1f is passed here instead of the caller's aspect ratio.
            firstEdge.adjustCoordinate(x, y, imageRect, snapMargin, 1f);
        }

        // 如果第二个边缘存在，则调整其坐标
        if (secondEdge != null) {
            secondEdge.adjustCoordinate(x, y, imageRect, snapMargin, 1f);
        }
    }
}
