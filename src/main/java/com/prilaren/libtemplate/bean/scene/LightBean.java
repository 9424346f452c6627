/*
 * Holds one scene light: its type, keyframe arrays for target and position, a global size and a
 * frame range. Start and end frames are turned into microseconds through TimeUtils.frameToMicros
 * in getters marked JsonIgnore.
 */
package com.prilaren.libtemplate.bean.scene;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;

import java.util.List;

import app.model.LightType;

import app.util2.TimeUtils;

public class LightBean {
    /**
     * The values 0 and 1 match the two slots of curFrameIndexes.
     */
    public static final int TARGET_INDEX = 0;
    public static final int POSITION_INDEX = 1;
    private LightType lightType;
    private List<KeyFrameArrayBean> target;    // params of key frame array
    private List<KeyFrameArrayBean> position;       // params of key frame array

    /**
     * getGlobalSize returns this same array, so edits made through it change this bean.
     */
    private int[] globalSize;
    private int startFrame;
    private int endFrame;
    /**
     * Starts as {0, 0} and is kept out of JSON; the array reference is final, but callers may
     * overwrite its entries.
     */
    @JsonIgnore
    public final int[] curFrameIndexes = new int[]{0, 0};

    public int getEndFrame() {
        return endFrame;
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public int[] getGlobalSize() {
        return globalSize;
    }

    public LightType getLightType() {
        return lightType;
    }

    public List<KeyFrameArrayBean> getPosition() {
        return position;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public List<KeyFrameArrayBean> getTarget() {
        return target;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }


    public void setLightType(LightType lightType) {
        this.lightType = lightType;
    }

    public void setPosition(List<KeyFrameArrayBean> position) {
        this.position = position;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTarget(List<KeyFrameArrayBean> target) {
        this.target = target;
    }
}
