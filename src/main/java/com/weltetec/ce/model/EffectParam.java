/*
 * Runtime parameters for one effect: an id, a global begin time and a fixed block of 16 floats.
 * The one-argument constructor uses a begin time of 0.
 */
package com.weltetec.ce.model;

public class EffectParam {
    private int effectId;
    private long glbBeginTime;

    private float[] effectParams = new float[16];

    public int getEffectId() {
        return effectId;
    }

    /**
     * Returns the internal array itself, so writes to it change this object.
     */
    public float[] getEffectParams() {
        return effectParams;
    }

    public long getGlbBeginTime() {
        return glbBeginTime;
    }

    /**
     * Copies into the existing 16-slot array instead of replacing it. Null or empty input is
     * ignored. A 20-value array fills slots 0..15 and drops the rest, while a 3-value array
     * overwrites slots 0..2 and keeps the old values in 3..15.
     */
    public void setEffectParams(float[] effectParams) {
        if (effectParams == null || effectParams.length <= 0) return;
        for (int i = 0; i < effectParams.length; i++) {
            if (i >= this.effectParams.length) {
                break;
            } else {
                this.effectParams[i] = effectParams[i];
            }
        }
    }

    public EffectParam(int effectId) {
        this(effectId, 0);
    }

    public EffectParam(int effectId, long glbBeginTime) {
        this.effectId = effectId;
        this.glbBeginTime = glbBeginTime;
    }
}
