package cropedge;

import android.graphics.RectF;

/**
 * The four edges of the crop window (app.crop.snap's snappers). Each holds its current position:
 * an x for LEFT and RIGHT, a y for TOP and BOTTOM. Aspect ratios are width / height.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The shortest side the crop window may have, in pixels. */
    public static final float MIN_CROP_LENGTH = 40f;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    private boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    private float boundOf(RectF rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    /** Distance from this edge inwards to its side of rect; negative once the edge is past it. */
    private float insideDistance(float position, RectF rect) {
        return this == LEFT || this == TOP ? position - boundOf(rect) : boundOf(rect) - position;
    }

    /**
     * Moves this edge to the touch (x for LEFT/RIGHT, y for TOP/BOTTOM). Within snapMargin of its
     * side of imageRect, or past it, the edge lands on that side; it never comes closer to the
     * opposite edge than the shortest side allowed, which for the ratio's long side is scaled up.
     */
    public void adjustCoordinate(float x, float y, RectF imageRect, float snapMargin, float aspectRatio) {
        float position = isVertical() ? x : y;
        if (insideDistance(position, imageRect) < snapMargin) {
            position = boundOf(imageRect);
        }
        float minLength = MIN_CROP_LENGTH;
        if (isVertical() && aspectRatio > 1f) {
            minLength *= aspectRatio;
        } else if (!isVertical() && aspectRatio > 0f && aspectRatio < 1f) {
            minLength /= aspectRatio;
        }
        switch (this) {
            case LEFT:
                position = Math.min(position, RIGHT.coordinate - minLength);
                break;
            case TOP:
                position = Math.min(position, BOTTOM.coordinate - minLength);
                break;
            case RIGHT:
                position = Math.max(position, LEFT.coordinate + minLength);
                break;
            default:
                position = Math.max(position, TOP.coordinate + minLength);
                break;
        }
        coordinate = position;
    }

    /** Places this edge so that the window has the aspect ratio, the other edges staying. */
    public void adjustCoordinate(float aspectRatio) {
        coordinate = ratioPosition(aspectRatio, LEFT.coordinate, TOP.coordinate, RIGHT.coordinate, BOTTOM.coordinate);
    }

    private float ratioPosition(float aspectRatio, float left, float top, float right, float bottom) {
        switch (this) {
            case LEFT:
                return right - (bottom - top) * aspectRatio;
            case RIGHT:
                return left + (bottom - top) * aspectRatio;
            case TOP:
                return bottom - (right - left) / aspectRatio;
            default:
                return top + (right - left) / aspectRatio;
        }
    }

    /** True when this edge is within margin of its side of rect, or past it. */
    public boolean isOutsideMargin(RectF rect, float margin) {
        return insideDistance(coordinate, rect) < margin;
    }

    /** Puts this edge on its side of rect; gives how far it moved (new minus old position). */
    public float snapToRect(RectF rect) {
        float old = coordinate;
        coordinate = boundOf(rect);
        return coordinate - old;
    }

    /**
     * Whether the window would leave imageRect if edge were snapped to its side (the edge opposite
     * it moving the other way by as much, as the centre snappers do) and this edge then placed
     * by the aspect ratio.
     */
    public boolean isNewRectangleOutOfBounds(Edge edge, RectF imageRect, float aspectRatio) {
        float[] c = {LEFT.coordinate, TOP.coordinate, RIGHT.coordinate, BOTTOM.coordinate};
        float moved = edge.boundOf(imageRect) - c[edge.ordinal()];
        c[edge.ordinal()] += moved;
        c[edge.opposite().ordinal()] -= moved;
        c[ordinal()] = ratioPosition(aspectRatio, c[0], c[1], c[2], c[3]);
        return c[0] < imageRect.left || c[1] < imageRect.top || c[2] > imageRect.right || c[3] > imageRect.bottom;
    }

    private Edge opposite() {
        return values()[(ordinal() + 2) % 4];
    }
}
