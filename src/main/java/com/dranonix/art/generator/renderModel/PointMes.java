/*
 * Identifies one point of one skeleton by skeleton id and point index, with -1 in either field
 * meaning none.
 */
package com.dranonix.art.generator.renderModel;

public class PointMes {

    public static final long NOT_A_SKELETON_ID = -1;
    public static final int NOT_A_POINT_INDEX = -1;

    public long skeletonId = NOT_A_SKELETON_ID;
    public int pointIdx = NOT_A_POINT_INDEX;

    public PointMes() {
    }

    public PointMes(long skeletonId, int pointIdx) {
        this.skeletonId = skeletonId;
        this.pointIdx = pointIdx;
    }

    /**
     * This overloads Object.equals rather than overriding it, so hash-based collections still
     * compare PointMes by identity.
     */
    public boolean equals(PointMes pointMes) {
        return PointMes.equals(this, pointMes);
    }

    public static boolean equals(PointMes pointMes0, PointMes pointMes1) {
        if (pointMes0 == pointMes1) {
            return true;
        }
        if (pointMes0 == null || pointMes1 == null) {
            return false;
        }
        return pointMes0.skeletonId == pointMes1.skeletonId && pointMes0.pointIdx == pointMes1.pointIdx;
    }

    public boolean exists() {
        return this.skeletonId != NOT_A_SKELETON_ID;
    }

    /**
     * exists looks only at the skeleton id; isPoint also needs a real point index.
     */
    public boolean isPoint() {
        return this.exists() && this.pointIdx != NOT_A_POINT_INDEX;
    }
}
