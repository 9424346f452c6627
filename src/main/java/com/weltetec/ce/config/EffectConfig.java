/*
 * Serializable description of one effect: its name, a map of named effect parameters, and an
 * optional blend mode with its own parameter map. The blend mode defaults to NO_BLEND.
 */
package com.weltetec.ce.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EffectConfig implements Serializable {
    /**
     * Sentinel blend mode meaning no blending is applied; every new instance starts with it.
     */
    public static final int NO_BLEND = -1;

    private String effectName;
    /**
     * Stays null until setParamMap is called, unlike blendModeParam, which starts as an empty map.
     */
    private Map<String, Object> paramMap;
    private int blendMode = NO_BLEND;
    private Map<String, Object> blendModeParam = new HashMap<>();

    public int getBlendMode() {
        return blendMode;
    }

    public Map<String, Object> getBlendModeParam() {
        return blendModeParam;
    }

    public String getEffectName() {
        return effectName;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setBlendModeParam(Map<String, Object> blendModeParam) {
        this.blendModeParam = blendModeParam;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }
}
