/*
 * Base data for a keyframe: a time pair, an int func kept as given, and a microsecond time
 * computed from the pair on first request.
 */
package com.prilaren.libtemplate.bean.keyframe;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.util2.TimeUtils;

public abstract class KeyFrameBean {

    private long microTime = -1;
    protected int[] time;

    protected int func;

    public int getFunc() {
        return func;
    }

    // time[0] is whole seconds, time[1] is the frame within that second
    @JsonIgnore
    public long getMicroTime() {
        // -1 means not yet computed; once set, the result is kept even if setTime later replaces
        // the array, and a null or one-element array yields 0.
        if (microTime == -1) {
            if (time == null || time.length < 2) {
                microTime = 0;
            } else {
                microTime = time[0] * TimeUtils.ONE_SECOND_MICROS + TimeUtils.frameToMicros(time[1]);
            }
        }
        return microTime;
    }

    public int[] getTime() {
        return time;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public void setTime(int[] time) {
        this.time = time;
    }

}
