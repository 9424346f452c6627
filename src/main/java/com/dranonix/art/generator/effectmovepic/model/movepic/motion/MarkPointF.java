/*
 * A float line segment used as a piece of an ArrowPath. getSegMarkPoint halves it recursively
 * until every piece is at most ArrowPath.MIN_SEG_LENGTH long, and the distance helpers serve hit
 * testing.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarkPointF implements Serializable {
    private static final String TAG = "MarkPointF";
    public PointF start;
    public PointF end;

    /**
     * Splits at the midpoint and recurses on each half, keeping the order from start to end, so
     * the piece count doubles per level. Example: length 150 becomes two halves of 75, each halved
     * again to 37.5, giving four pieces; a length of exactly 60 stays whole.
     */
    public static List<MarkPointF> getSegMarkPoint(MarkPointF markPointF) {
        List<MarkPointF> list = new ArrayList<>();
        double markDis = markPointF.calcDistance();
        if (markDis <= ArrowPath.MIN_SEG_LENGTH) {
            list.add(markPointF);
        } else {
            // Neighbouring halves share this midpoint object, and the outer pieces share the
            // original start and end objects.
            PointF midPointF = new PointF((markPointF.end.x - markPointF.start.x) / 2 + markPointF.start.x, (markPointF.end.y - markPointF.start.y) / 2 + markPointF.start.y);
            MarkPointF preMarkPointF = new MarkPointF(markPointF.start, midPointF);
            MarkPointF lastMarkPointF = new MarkPointF(midPointF, markPointF.end);
            List<MarkPointF> preList = getSegMarkPoint(preMarkPointF);
            List<MarkPointF> lastList = getSegMarkPoint(lastMarkPointF);
            list.addAll(preList);
            list.addAll(lastList);
        }
        return list;
    }
    public MarkPointF() {
    }

    /**
     * Keeps the given PointF objects, not copies, so moving them moves the segment.
     */
    public MarkPointF(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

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

    @JsonIgnore
    public double calcDistance() {
        return Math.sqrt(Math.pow(end.x - start.x, 2) + Math.pow((double) end.y - start.y, 2));
    }

    @JsonIgnore
    public double nearDistance(PointF point) {
        return pointToSegDist(point.x, point.y, start.x, start.y, end.x, end.y);
    }

    @Override
    public String toString() {
        return "(" + start.x + "," + start.y + ") - (" + end.x + "," + end.y + ") - ";
    }
}
