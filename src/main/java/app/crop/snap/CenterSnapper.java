/*
 * Moves the whole crop box so its centre lands on the touch point, then pulls it back toward the
 * image rectangle when an edge passes the snap margin. It changes the four shared Edge coordinates
 * directly, the same state the other snappers edit, and never uses the aspect ratio.
 */
package app.crop.snap;

import android.graphics.RectF;

import cropedge.Edge;

/**
 * 中心吸附器实现类
 * 该类负责处理裁剪框中心点相对于边界矩形的吸附逻辑
 * 继承自 EdgeSnapper，用于在移动裁剪框位置时将其保持在边界矩形内
 */
class CenterSnapper extends EdgeSnapper {

    // 构造方法，初始化一个空的中心吸附器
    CenterSnapper() {
        // Both overridden methods ignore the null edge pair set up here.
        super(null, null);
    }

    /**
     * 调整裁剪框中心位置
     * 重写父类方法，实现中心吸附逻辑
     *
     * @param x           触摸事件的x坐标
     * @param y           触摸事件的y坐标
     * @param aspectRatio 裁剪框的宽高比
     * @param imageRect   用于吸附的边界矩形
     * @param snapMargin  吸附边距，决定吸附的敏感度
     */
    @Override
    void adjust(float x, float y, float aspectRatio, RectF imageRect, float snapMargin) {
        snapToBounds(x, y, imageRect, snapMargin);
    }

    /**
     * 将裁剪框的中心点移动到触摸点，并把超出边界矩形的边吸附回来
     *
     * @param x          触摸事件的x坐标，作为裁剪框中心点的X坐标
     * @param y          触摸事件的y坐标，作为裁剪框中心点的Y坐标
     * @param imageRect  用于吸附的边界矩形
     * @param snapMargin 吸附边距，当裁剪框边缘超出边界矩形时，将其吸附回边界矩形内
     */
    @Override
    void snapToBounds(float x, float y, RectF imageRect, float snapMargin) {
        // 获取裁剪框的四个边的当前坐标
        float curLeft = Edge.LEFT.getCoordinate();
        float curTop = Edge.TOP.getCoordinate();
        float curRight = Edge.RIGHT.getCoordinate();
        float curBottom = Edge.BOTTOM.getCoordinate();
        // The shift is the touch point minus the current centre: with left 10, right 50 and x 40
        // the centre is 30, so left and right both move by 10, to 20 and 60.
        float amountToMoveX = x - (curLeft + curRight) / 2;
        float amountToMoveY = y - (curTop + curBottom) / 2;

        // 移动裁剪框的所有边到新的中心位置
        Edge.LEFT.offset(amountToMoveX);
        Edge.TOP.offset(amountToMoveY);
        Edge.RIGHT.offset(amountToMoveX);
        Edge.BOTTOM.offset(amountToMoveY);

        // 水平方向调整
        if (Edge.LEFT.isOutsideMargin(imageRect, snapMargin)) {
            // The value snapToRect returns is applied to the opposite edge so both move together,
            // and the else-if snaps at most one side per axis.
            Edge.RIGHT.offset(Edge.LEFT.snapToRect(imageRect));
        } else if (Edge.RIGHT.isOutsideMargin(imageRect, snapMargin)) {
            Edge.LEFT.offset(Edge.RIGHT.snapToRect(imageRect));
        }

        // 垂直方向调整
        if (Edge.TOP.isOutsideMargin(imageRect, snapMargin)) {
            Edge.BOTTOM.offset(Edge.TOP.snapToRect(imageRect));
        } else if (Edge.BOTTOM.isOutsideMargin(imageRect, snapMargin)) {
            Edge.TOP.offset(Edge.BOTTOM.snapToRect(imageRect));
        }
    }
}
