/*
 * Holds the intensity keyframe track of an effect; INTENSITY_INDEX 0 is its slot in the one-entry
 * curFrameIndexes array, which JSON ignores.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;

public class EffectParamsBean {

    public static final int INTENSITY_INDEX = 0;
    private List<KeyFrameValueBean> intensity;

    @JsonIgnore
    public final int[] curFrameIndexes = new int[1];


    public List<KeyFrameValueBean> getIntensity() {
        return intensity;
    }

    public void setIntensity(List<KeyFrameValueBean> intensity) {
        this.intensity = intensity;
    }
}
