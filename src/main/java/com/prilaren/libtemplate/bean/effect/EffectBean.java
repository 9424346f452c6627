/*
 * Describes one effect of a given type over a frame range, with plain float and string parameters
 * and a separate set of time-keyed parameters.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.util2.TimeUtils;

public class EffectBean {
    private int type;
    private int startFrame;
    private int endFrame;
    private float[] params;            // 参数 不带时间的特效参数
    private String[] stringParams;          // 字符串参数
    private EffectParamsBean effectParams;      // 带时间的特效参数

    public EffectParamsBean getEffectParams() {
        return effectParams;
    }

    public int getEndFrame() {
        return endFrame;
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public float[] getParams() {
        return params;
    }

    public int getStartFrame() {
        return startFrame;
    }

    /**
     * The start frame uses the same conversion, so both times follow the stored frames and are
     * never kept separately.
     */
    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public String[] getStringParams() {
        return stringParams;
    }

    public int getType() {
        return type;
    }

    public void setEffectParams(EffectParamsBean effectParams) {
        this.effectParams = effectParams;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setStringParams(String[] stringParams) {
        this.stringParams = stringParams;
    }

    public void setType(int type) {
        this.type = type;
    }
}
