/*
 * Models a drawn motion path as ordered float points and cuts it into short MarkPointF segments
 * for hit testing. transFromMarkPointList turns integer MarkPoint arrows into two-point paths.
 * addPoint extends a path and drops the segment cache, and getSegMarkPoint or getSegMarkPoint2
 * refill that cache from pointFList. nearDistance and nearPoint measure a touch against the
 * getSegMarkPoint segments with pointToSegDist, using a threshold of 40 / scale.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrowPath implements Serializable {
    private static final String TAG = "ArrowPath";
    public List<PointF> pointFList = new ArrayList();
    /**
     * Segment cache; each getter clears and refills this same list, so a list returned earlier
     * changes on the next call.
     */
    public List<MarkPointF> segMarkPoint;

    public static float distance(PointF pointF1, PointF pointF2) {
        float dx = pointF1.x - pointF2.x;
        float dy = pointF1.y - pointF2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * cross is the dot product of the point offset with the segment direction, so cross <= 0 means
     * the start is nearest and cross >= squared length means the end is nearest. Example: point
     * (5,5) and segment (0,0)-(10,0) give cross 50, d2 100, r 0.5, foot (5,0) and distance 5. A
     * zero-length segment has cross 0, so d2 is never zero when it is divided.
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
     * Longest piece left unsplit, and the spacing both segment getters use when picking vertices.
     */
    public static final int MIN_SEG_LENGTH = 60;

    public static final int MIN_DISTANCE = 40;


    /**
     * 根据标记点列表生成有向路径集合
     */
    public static List<ArrowPath> transFromMarkPointList(List<MarkPoint> list) {
        // Null or empty input gives an empty list.
        if (list == null || list.size() == 0) return new ArrayList<>();
        List<ArrowPath> arrowPaths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MarkPoint arrowPoint = list.get(i);
            ArrowPath arrowPath = new ArrowPath();
            arrowPath.addPoint(new PointF(arrowPoint.start.x, arrowPoint.start.y));
            arrowPath.addPoint(new PointF(arrowPoint.end.x, arrowPoint.end.y));
            arrowPaths.add(arrowPath);
        }
        return arrowPaths;
    }

    public void addPoint(PointF pointF) {
        if (pointFList == null) {
            pointFList = new ArrayList<PointF>(100);
        }
        pointFList.add(pointF);
        segMarkPoint = null;
    }

    // 根据最小距离, 将有向路径生成点集
    @JsonIgnore
    public synchronized List<MarkPointF> getSegMarkPoint() {
        if (segMarkPoint != null) {
            segMarkPoint.clear();
        } else {
            segMarkPoint = new ArrayList<>();
        }
        if (pointFList == null || pointFList.size() == 0 || pointFList.size() == 1) {
            return segMarkPoint;
        }

        PointF lastPointF = pointFList.get(0);
        if (pointFList.size() == 2) {
            PointF end = pointFList.get(1);
            MarkPointF markPointF = new MarkPointF(lastPointF, end);
            List<MarkPointF> list = MarkPointF.getSegMarkPoint(markPointF);
            segMarkPoint.addAll(list);
            return segMarkPoint;
        }

        // Point i is kept and split into pieces if it lies more than MIN_SEG_LENGTH from the
        // anchor. If not, but point i+1 does, the short span to i is added whole; otherwise i is
        // skipped. Example: (0,0),(30,0),(100,0) adds (0,0)-(30,0), then the closing step splits
        // the 70-long rest at (65,0).
        for (int i = 1; i < pointFList.size() - 1; i++) {
            PointF point = pointFList.get(i);
            PointF pointF = pointFList.get(i + 1);
            double dis1 = Math.sqrt(Math.pow(point.x - lastPointF.x, 2) + Math.pow(point.y - lastPointF.y, 2));
            double dis2 = Math.sqrt(Math.pow(pointF.x - lastPointF.x, 2) + Math.pow(pointF.y - lastPointF.y, 2));
            if (dis1 > MIN_SEG_LENGTH) {
                MarkPointF markPointF = new MarkPointF(lastPointF, point);
                List<MarkPointF> list = MarkPointF.getSegMarkPoint(markPointF);
                segMarkPoint.addAll(list);
                lastPointF = point;
            } else if (dis2 > MIN_SEG_LENGTH) {
                // 下一点会增加点集
                segMarkPoint.add(new MarkPointF(lastPointF, point));
                lastPointF = point;
            }
        }
        // The loop never anchors on the last index, so this identity check skips the closing span
        // only if the final PointF object also appears earlier in the list.
        if (lastPointF != pointFList.get(pointFList.size() - 1)) {
            MarkPointF markPointF = new MarkPointF(lastPointF, pointFList.get(pointFList.size() - 1));
            List<MarkPointF> list = MarkPointF.getSegMarkPoint(markPointF);
            segMarkPoint.addAll(list);
        }
        return segMarkPoint;
    }

    /**
     * Links kept vertices directly without splitting, keeping each at least MIN_SEG_LENGTH from
     * the previous one, then closes to the final point unless it was just linked. Example:
     * (0,0),(20,0),(70,0),(90,0) gives (0,0)-(70,0) and (70,0)-(90,0); a lone point yields one
     * zero-length segment.
     */
    @JsonIgnore
    public List<MarkPointF> getSegMarkPoint2() {
        if (segMarkPoint != null) {
            segMarkPoint.clear();
        } else {
            segMarkPoint = new ArrayList<>();
        }
        if (pointFList == null || pointFList.size() == 0) {
            return segMarkPoint;
        }
        PointF lastPointF = pointFList.get(0);
        // 记录是否已经添加过了最后一个点
        boolean isAddEndPoint = false;
        for (int i = 1; i < pointFList.size(); i++) {
            PointF nextPoint = pointFList.get(i);
            double distance = Math.sqrt(Math.pow(nextPoint.x - lastPointF.x, 2) + Math.pow(nextPoint.y - lastPointF.y, 2));
            if (distance >= MIN_SEG_LENGTH) {
                MarkPointF markPointF = new MarkPointF(lastPointF, nextPoint);
                segMarkPoint.add(markPointF);
                lastPointF = nextPoint;
                if (i == pointFList.size() - 1) {
                    isAddEndPoint = true;
                }
            }
        }

        if (!isAddEndPoint) {
            MarkPointF markPointF = new MarkPointF(lastPointF, pointFList.get(pointFList.size() - 1));
            segMarkPoint.add(markPointF);
        }
        return segMarkPoint;
    }

    /**
     * With firstNear it returns the first segment closer than 40 / scale, otherwise the minimum
     * over all segments. No segments gives Double.MAX_VALUE, and an exception is logged and the
     * minimum found so far is returned.
     */
    @JsonIgnore
    public double nearDistance(Point point, boolean firstNear, float scale) {
        if (pointFList == null || pointFList.size() == 0) return 0;
        double nearDistance = Double.MAX_VALUE;
        try {
            List<MarkPointF> segMarkPointFList = getSegMarkPoint();
            for (int i = 0; i < segMarkPointFList.size(); i++) {
                MarkPointF markPointF = segMarkPointFList.get(i);
                double dis = pointToSegDist(point.x, point.y, markPointF.start.x, markPointF.start.y, markPointF.end.x, markPointF.end.y);
                if (dis < 40 / scale && firstNear) {
                    return dis;
                } else if (nearDistance > dis)
                    nearDistance = dis;
            }
        } catch (Exception e) {
            Log.e(TAG, "nearDistance: ", e);
        }
        return nearDistance;
    }

    @JsonIgnore
    public boolean nearPoint(Point point, float scale) {
        // Only NaN is unequal to itself, so a NaN scale falls back to 1.
        if (scale != scale) {
            scale = 1f;
        }
        if (pointFList == null || pointFList.size() == 0) return false;
        double nearDistance = nearDistance(point, true, scale);
        return nearDistance < 40 / scale;
    }


}
