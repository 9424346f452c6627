/*
 * Hit-tests and drags the handles of a crop rectangle given as left, top, right and bottom.
 * findTouchedHandle decides which corner, edge or interior a touch hits. handleDelta then computes
 * the offset from that touch to the chosen handle's anchor and writes it into a PointF owned by
 * the caller.
 */
package geometry2;

import android.graphics.PointF;

import crop.HandlePosition;

public class CropHandleUtils {
    /**
     * Stores anchor minus touch, so touch plus result gives the anchor: TOP_LEFT with left 10, top
     * 20 and a touch at (14, 25) gives (-4, -5). Edge handles leave the other axis at 0, and
     * CENTER uses the rectangle's midpoint. A null handle throws NullPointerException at the
     * switch.
     */
    public static void handleDelta(HandlePosition handlePosition,
                                   float touchX,
                                   float touchY,
                                   float left,
                                   float top,
                                   float right,
                                   float bottom,
                                   PointF result) {
        float deltaX = 0.0F;
        float deltaY = 0.0F;

        switch (handlePosition) {
            case TOP_LEFT:
                deltaX = left - touchX;
                deltaY = top - touchY;
                break;
            case TOP_RIGHT:
                deltaX = right - touchX;
                deltaY = top - touchY;
                break;
            case BOTTOM_LEFT:
                deltaX = left - touchX;
                deltaY = bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                deltaX = right - touchX;
                deltaY = bottom - touchY;
                break;
            case LEFT:
                deltaX = left - touchX;
                break;
            case RIGHT:
                deltaX = right - touchX;
                break;
            case TOP:
                deltaY = top - touchY;
                break;
            case BOTTOM:
                deltaY = bottom - touchY;
                break;
            case CENTER:
                float centerX = (right + left) / 2.0F;
                float centerY = (top + bottom) / 2.0F;
                deltaX = centerX - touchX;
                deltaY = centerY - touchY;
                break;
            default:
                break;
        }

        result.x = deltaX;
        result.y = deltaY;
    }

    public static HandlePosition findTouchedHandle(float touchX,
                                                   float touchY,
                                                   float left,
                                                   float top,
                                                   float right,
                                                   float bottom,
                                                   float handleRadius) {
        // The top-left corner seeds the running minimum. If its distance is not below infinity
        // (infinite or NaN), the handle starts null and the minimum is reset so the other corners
        // can still win.
        float minDistance = DistanceUtils.distance(touchX, touchY, left, top);
        HandlePosition handlePosition;
        if (minDistance < Float.POSITIVE_INFINITY) {
            handlePosition = HandlePosition.TOP_LEFT;
        } else {
            handlePosition = null;
            minDistance = Float.POSITIVE_INFINITY;
        }

        // Strict comparisons keep the earlier corner on ties, in the order top-left, top-right,
        // bottom-left, bottom-right.
        float topRightDistance = DistanceUtils.distance(touchX, touchY, right, top);
        if (topRightDistance < minDistance) {
            minDistance = topRightDistance;
            handlePosition = HandlePosition.TOP_RIGHT;
        }

        float bottomLeftDistance = DistanceUtils.distance(touchX, touchY, left, bottom);
        if (bottomLeftDistance < minDistance) {
            minDistance = bottomLeftDistance;
            handlePosition = HandlePosition.BOTTOM_LEFT;
        }

        float bottomRightDistance = DistanceUtils.distance(touchX, touchY, right, bottom);
        if (bottomRightDistance < minDistance) {
            minDistance = bottomRightDistance;
            handlePosition = HandlePosition.BOTTOM_RIGHT;
        }

        // Corners win over edges: only when the nearest corner is farther than handleRadius are
        // the top, bottom, left and right edges tried, then the interior. With rect 0,0,100,100,
        // radius 10 and a touch at (50, 5), if no corner is within 10, TOP wins because 50 lies
        // inside (0, 100) and |5 - 0| = 5.
        if (minDistance <= handleRadius) {
            return handlePosition;
        }

        if (isOnHorizontalEdge(touchX, touchY, left, right, top, handleRadius)) {
            return HandlePosition.TOP;
        }

        if (isOnHorizontalEdge(touchX, touchY, left, right, bottom, handleRadius)) {
            return HandlePosition.BOTTOM;
        }

        if (isOnVerticalEdge(touchX, touchY, left, top, bottom, handleRadius)) {
            return HandlePosition.LEFT;
        }

        if (isOnVerticalEdge(touchX, touchY, right, top, bottom, handleRadius)) {
            return HandlePosition.RIGHT;
        }

        if (isInsideRect(touchX, touchY, left, top, right, bottom)) {
            return HandlePosition.CENTER;
        }

        return null;
    }

    /**
     * Strict bounds along the edge exclude its endpoints, while the distance to the edge line may
     * equal radius.
     */
    private static boolean isOnHorizontalEdge(float x,
                                              float y,
                                              float left,
                                              float right,
                                              float targetY,
                                              float radius) {
        return x > left && x < right && Math.abs(y - targetY) <= radius;
    }

    private static boolean isOnVerticalEdge(float x,
                                            float y,
                                            float targetX,
                                            float top,
                                            float bottom,
                                            float radius) {
        return Math.abs(x - targetX) <= radius && y > top && y < bottom;
    }

    /**
     * Inclusive bounds; a touch outside these bounds that missed every handle makes
     * findTouchedHandle return null.
     */
    private static boolean isInsideRect(float x,
                                        float y,
                                        float left,
                                        float top,
                                        float right,
                                        float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
