/*
 * Describes one adjustable art block parameter: an internal name, a label for display, and a
 * slider position. The slider position is mapped onto a shader value through a start, a step
 * interval and a step count. Values are set through setters. clone() makes a field-by-field copy
 * so one preset can be varied without changing another.
 */
package com.weltetec.artblocks.param;

public class ArtBlockParamConfig implements Cloneable {
    private String name;//字段名称
    private String displayName;//展示名称
    private float value;
    private float sliderValue;
    private int count;
    private float start;
    private float interval;

    public int getCount() {
        return count;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getInterval() {
        return interval;

    }

    public String getName() {
        return name;
    }

    /**
     * Maps the slider position onto the shader range; for example start 0.5, count 10, interval
     * 0.1 and slider 0.5 give 0.5 + 10 * 0.1 * 0.5 = 1.0. The separate value field plays no part
     * in this result.
     */
    public float getRealShaderValue() {
        return start + count * interval * sliderValue;
    }

    public float getSliderValue() {
        return sliderValue;
    }

    public float getStart() {
        return start;
    }

    public float getValue() {
        return value;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public ArtBlockParamConfig clone() {
        try {
            return (ArtBlockParamConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
