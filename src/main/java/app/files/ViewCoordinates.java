/*
 * Maps points between the coordinate spaces of views by walking their parent chains.
 * mapPointsBetweenViews finds the deepest common ancestor, maps the point up from the source to it
 * with mapPointFromChild, then down to the target with mapPointToChild. Points are a two-element
 * x, y array changed in place. One static scratch array and one static scratch matrix are reused
 * across calls.
 */
package app.files;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewCoordinates {
    private static float[] tmpPoint;
    private static Matrix tmpMatrix;

    /**
     * 将坐标从子View往父View转换
     */
    public static void mapPointFromChild(float[] pointsFromChild, View childView, View parentView) {
        // 如果child有自己的matrix，需要先过一下matrix
        Matrix childMatrix = childView.getMatrix();
        // The child's matrix is applied first and the offset second; mapPointToChild undoes them
        // in the reverse order.
        if (!childMatrix.isIdentity()) {
            childMatrix.mapPoints(pointsFromChild);
        }
        // 考虑滚动情况
        pointsFromChild[0] -= (parentView.getScrollX() - childView.getLeft());
        // For example, with child left 10, parent scrollX 4 and x 5, x becomes 5 - (4 - 10) = 11.
        pointsFromChild[1] -= (parentView.getScrollY() - childView.getTop());
    }

    /**
     * 将坐标从父View往子View转换
     */
    public static void mapPointToChild(float[] pointsFromParent, View childView, View parentView) {
        // 考虑滚动情况
        pointsFromParent[0] += (parentView.getScrollX() - childView.getLeft());
        // Reversing the example above: 11 + (4 - 10) = 5.
        pointsFromParent[1] += (parentView.getScrollY() - childView.getTop());

        Matrix childMatrix = childView.getMatrix();
        if (!childMatrix.isIdentity()) {
            Matrix tmpMatrix = getTmpMatrix();
            boolean invertResult = childMatrix.invert(tmpMatrix);
            // A matrix that cannot be inverted, such as a scale of 0, is skipped, and only the
            // offset is applied.
            if (invertResult) {
                tmpMatrix.mapPoints(pointsFromParent);
            }
        }
    }

    public static void convertPointFromViewToView(PointF pointF, View viewFr, View viewTo) {
        // 初始点
        float[] points = getTmpPoints();
        points[0] = pointF.x;
        points[1] = pointF.y;

        mapPointsBetweenViews(points, viewFr, viewTo);

        pointF.set(points[0], points[1]);
    }

    public static void mapPointsBetweenViews(float[] points, View viewFr, View viewTo) {
        // 从起始view到最外层的祖先
        List<View> fromTree = new ArrayList<>();
        fromTree.add(viewFr);

        View fromView = viewFr;
        while (true) {
            // Climbing stops at the first parent that is not a View. The list then runs from the
            // view itself up to its outermost View ancestor.
            if (fromView.getParent() == null || !(fromView.getParent() instanceof View)) {
                break;
            }
            fromView = (View) fromView.getParent();
            fromTree.add(fromView);
        }
        // 从目标view到最外层的祖先
        List<View> toTree = new ArrayList<>();
        toTree.add(viewTo);

        View toView = viewTo;
        while (true) {
            if (toView.getParent() == null || !(toView.getParent() instanceof View)) {
                break;
            }
            toView = (ViewGroup) toView.getParent();
            toTree.add(toView);
        }
        // 从最外层组件(root)开始逐一比较，统计相同的祖先数
        int fromSize = fromTree.size();
        int toSize = toTree.size();
        int minSize = Math.min(fromSize, toSize);
        int commonSameCount = 0;
        // Compares from the root ends. For example, with from [A, P, R] and to [B, Q, P, R], R and
        // P match and A differs from Q, so commonSameCount is 2.
        for (int i = 0; i < minSize; i++) {
            if (fromTree.get(fromSize - i - 1) == toTree.get(toSize - i - 1)) {
                commonSameCount++;
            } else {
                break;
            }
        }
        // Views with no shared root are logged and the points are left unchanged.
        if (commonSameCount == 0) {
            Log.e("TAG", "convertPointFromViewToView: not in a same view tree");
            return;
        }
        // 相同部分之外才是不同的树，先从起始view向上转换到公共祖先
        for (int i = 0; i < fromSize - commonSameCount; i++) {
            // In the example, this maps once from A into P, its common ancestor with the target.
            mapPointFromChild(points, fromTree.get(i), fromTree.get(i + 1));
        }
        // 再从公共祖先向下转换到目标view
        for (int i = 0; i < toSize - commonSameCount; i++) {
            // In the example, this walks down from P into Q and then from Q into B, each time as
            // parent to child.
            mapPointToChild(points, toTree.get(toSize - commonSameCount - i - 1), toTree.get(toSize - commonSameCount - i));
        }
    }

    private static Matrix getTmpMatrix() {
        // Created on first use and then reused, so no new matrix is allocated per call.
        if (tmpMatrix == null) {
            tmpMatrix = new Matrix();
        }
        return tmpMatrix;
    }

    private static float[] getTmpPoints() {
        if (tmpPoint == null) {
            tmpPoint = new float[2];
        }
        return tmpPoint;
    }
}
