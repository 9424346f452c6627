/*
 * Holds one skeleton's id, its ordered key points and an int matrix of control points;
 * PoseBeanHelper copies the key points into a Skeleton in array order.
 */
package com.dranonix.art.generator.bean.pose;

public class SkeletonBean {
    private String uuid;
    private PointBean[] keyPointBeans;
    private int[][] controlPoints;

    public int[][] getControlPoints() {
        return controlPoints;
    }

    /**
     * The field is private, so Jackson names this property keyPoints after the accessors.
     */
    public PointBean[] getKeyPoints() {
        return keyPointBeans;
    }

    public String getUuid() {
        return uuid;
    }

    public void setControlPoints(int[][] controlPoints) {
        this.controlPoints = controlPoints;
    }

    public void setKeyPoints(PointBean[] keyPointBeans) {
        this.keyPointBeans = keyPointBeans;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
