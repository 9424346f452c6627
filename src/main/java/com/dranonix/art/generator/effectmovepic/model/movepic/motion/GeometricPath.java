/*
 * Holds an editable polyline and tests whether a touch falls within MIN_DISTANCE / scale of it,
 * reusing ArrowPath's distance helpers; updateLastPoint drags the newest vertex in place.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class GeometricPath {
    private static final String TAG = "GeometricPath";
    public static final int MIN_DISTANCE = 40;
    private List<PointF> pointFList = new ArrayList<>();

    public void add(PointF pointF) {
        pointFList.add(pointF);
    }

    /**
     * A single point is hit by plain distance; two or more points are tested segment by segment,
     * returning on the first hit, and an empty list returns false. At scale 2 the threshold is 20.
     */
    public boolean checkNearPath(PointF p, float scale) {
        if (pointFList.size() == 1) {
            PointF pointF = pointFList.get(0);
            double distance = ArrowPath.distance(p, pointF);
            if (distance < MIN_DISTANCE / scale) {
                return true;
            }
        }
        for (int i = 0; i < pointFList.size() - 1; i++) {
            PointF pointF1 = pointFList.get(i);
            PointF pointF2 = pointFList.get(i + 1);
            if (ArrowPath.pointToSegDist(p.x, p.y, pointF1.x, pointF1.y, pointF2.x, pointF2.y) < MIN_DISTANCE / scale) {
                return true;
            }
        }

        return false;
    }


    public PointF getLastPointF() {
        if (!pointFList.isEmpty()) {
            return pointFList.get(pointFList.size() - 1);
        }
        return null;
    }

    public List<PointF> getPointFList() {
        return pointFList;
    }

    public void setPointFList(List<PointF> pointFList) {
        // Stores the caller's list itself, so later changes on either side are shared.
        this.pointFList = pointFList;
    }


    public void updateLastPoint(float dtX, float dtY) {
        PointF pointF = getLastPointF();
        if (pointF != null) {
            pointF.set(pointF.x + dtX, pointF.y + dtY);
        }
    }
}
