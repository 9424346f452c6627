/*
 * An integer-coordinate arrow from start to end with a selection flag, able to report its length
 * and the distance from a touch point to it.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.Point;

public class MarkPoint {
    private static final String TAG = "MarkPoint";
    public Point start; //Point 是整型
    public Point end;
    public boolean isSelected;

    public double calcDistance() {
        return Math.sqrt(Math.pow(end.x - start.x, 2) + Math.pow((double) end.y - start.y, 2));
    }

    /**
     * Same clamped projection as ArrowPath.pointToSegDist: the nearer endpoint when the foot falls
     * outside the segment, otherwise the perpendicular distance.
     */
    public static double pointToSegDist(double x, double y, double x1, double y1, double x2, double y2) {
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0) {
            return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
        }

        double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (cross >= d2) {
            return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
        }

        double r = cross / d2;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;
        return Math.sqrt((x - px) * (x - px) + (py - y) * (py - y));
    }

    /**
     * Distance from point to this arrow; start and end must be set first, as both are read
     * directly.
     */
    public double nearDistance(Point point) {
        double nearDistance = 0;
        nearDistance = pointToSegDist(point.x, point.y, start.x, start.y, end.x, end.y);
        return nearDistance;
    }

    @Override
    public String toString() {
        return "(" + start.x + "," + start.y + ") - (" + end.x + "," + end.y + ") - ";
    }
}
