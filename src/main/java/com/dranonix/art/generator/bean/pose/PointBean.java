/*
 * Holds one key point: a string id and a float array whose elements 0 and 1 PoseBeanHelper reads
 * as x and y in the pose's pixel units.
 */
package com.dranonix.art.generator.bean.pose;

public class PointBean {
    private String uuid;
    private float[] normalizedPoint;

    public float[] getNormalizedPoint() {
        return normalizedPoint;
    }

    public String getUuid() {
        return uuid;
    }

    public void setNormalizedPoint(float[] normalizedPoint) {
        this.normalizedPoint = normalizedPoint;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
