/*
 * Holds one ANR record (the activity name and its captured stack frames), with a field-by-field
 * comparison and a text rendering of the frames.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AnrLog {
    public String activity;
    public StackTraceElement[] stackTracks;

    public AnrLog() {}

    public AnrLog(String activity, StackTraceElement[] stackTracks) {
        this.activity = activity;
        this.stackTracks = stackTracks;
    }

    /**
     * Two records are equal when the activity names match (null matches only null) and both frame
     * arrays are null or match frame by frame in order; other must not be null.
     */
    @JsonIgnore
    public boolean equalsObj(AnrLog other) {
        if(activity == null && other.activity != null) return false;
        if(activity != null && !activity.equals(other.activity)) return false;
        if(stackTracks == null && other.stackTracks != null) return false;
        if(stackTracks == null) return true;
        if(other.stackTracks == null || stackTracks.length != other.stackTracks.length) return false;
        for(int i = 0; i < stackTracks.length; i++) {
            if(!stackTracks[i].equals(other.stackTracks[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each frame becomes a tab, "at ", the frame and a newline, so two frames give two lines; null
     * frames give an empty string.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if(stackTracks == null) return "";
        String stackContent = "";
        for(StackTraceElement element : stackTracks) {
            stackContent += "\tat " + element + "\n";
        }
        return stackContent;
    }
}
