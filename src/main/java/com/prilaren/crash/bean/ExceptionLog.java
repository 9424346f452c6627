/*
 * Holds an exception's class name, message and stack frames, compares two records field by field
 * and renders a record as stack text.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ExceptionLog {
    public String exceptionClass;
    public String message;
    public StackTraceElement[] stackTracks;

    public ExceptionLog() {}

    public ExceptionLog(String exceptionClass, String message, StackTraceElement[] stackTracks) {
        this.exceptionClass = exceptionClass;
        this.message = message;
        this.stackTracks = stackTracks;
    }

    /**
     * Class name, then message, then frames must match; a null field matches only null, two null
     * frame arrays count as equal, and other must not be null.
     */
    @JsonIgnore
    public boolean equalsObj(ExceptionLog other) {
        if(exceptionClass == null && other.exceptionClass != null) return false;
        if(exceptionClass != null && !exceptionClass.equals(other.exceptionClass)) return false;
        if(message == null && other.message != null) return false;
        if(message != null && !message.equals(other.message)) return false;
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
     * Null frames give an empty string even when a message is set; otherwise the result is the
     * message, a blank line, then one tab-and-"at" line per frame.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if(stackTracks == null) return "";
        // String concatenation turns a null message into the text "null".
        String stackContent = message + "\n\n";
        for(StackTraceElement element : stackTracks) {
            stackContent += "\tat " + element + "\n";
        }
        return stackContent;
    }
}
