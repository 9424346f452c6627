/*
 * A keyframe holding a single float value; deepCopy copies the value and func and gives the copy
 * its own time array, so editing one leaves the other unchanged.
 */
package com.prilaren.libtemplate.bean.keyframe;

import java.util.Arrays;

public class KeyFrameValueBean extends KeyFrameBean {

    private float value;

    public KeyFrameValueBean deepCopy() {
        KeyFrameValueBean bean = new KeyFrameValueBean();
        bean.value = value;
        if (time != null) {
            bean.time = Arrays.copyOf(time, time.length);
        }
        bean.func = this.func;
        return bean;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
