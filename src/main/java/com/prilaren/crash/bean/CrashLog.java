/*
 * Wraps either an exception record or an ANR record, chosen by type, together with resolved state,
 * the latest crash time and a count of same-type crashes.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 崩溃信息
 */
public class CrashLog {
    public static final int CRASH = 0;
    public static final int ANR = 1;

    public ExceptionLog exception;
    public AnrLog anr;
    public int type;
    public boolean resolved; //崩溃是否处理过

    public long lastCrashTime; //最近的崩溃时间
    public int crashCount; //具有相同崩溃类型的次数

    /**
     * Reads from the member that matches type; any other type value, or a null member, yields an
     * empty string.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if(type == CRASH && exception != null) {
            return exception.getStackTraceContent();
        }
        if(type == ANR && anr != null) {
            return anr.getStackTraceContent();
        }
        return "";
    }
}
