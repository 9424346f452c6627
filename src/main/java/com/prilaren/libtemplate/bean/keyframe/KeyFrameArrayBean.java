/*
 * A keyframe whose value is a float array; deepCopy gives the copy its own value and time arrays,
 * so changing one bean's arrays never touches the other's, and copies func as is.
 */
package com.prilaren.libtemplate.bean.keyframe;

import java.util.Arrays;

public class KeyFrameArrayBean extends KeyFrameBean {

    private float[] value;

    public KeyFrameArrayBean deepCopy() {
        KeyFrameArrayBean bean = new KeyFrameArrayBean();
        if (value != null) {
            bean.value = Arrays.copyOf(value, value.length);
        }
        if (time != null) {
            bean.time = Arrays.copyOf(time, time.length);
        }
        bean.func = this.func;
        return bean;
    }

    public float[] getValue() {
        return value;
    }

    public void setValue(float[] value) {
        this.value = value;
    }
}
