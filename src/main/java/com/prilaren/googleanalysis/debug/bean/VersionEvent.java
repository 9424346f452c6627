/*
 * Pairs one tracked event name with the version it was recorded under, plus an active flag that
 * Jackson leaves out of serialized output. equalsObj matches two events only when this event's
 * version and event are non-null and equal the other's.
 */
package com.prilaren.googleanalysis.debug.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 埋点事件
 *
 */

public class VersionEvent {

    public String version;

    public String event;

    @JsonIgnore
    public boolean active;

    public VersionEvent() {
    }

    /**
     * The second argument is stored as the event name.
     */
    public VersionEvent(String version, String hitType) {
        this.version = version;
        this.event = hitType;
    }

    @JsonIgnore
    public boolean equalsObj(VersionEvent other){
        if (other == null) {
            return false;
        } else {
            boolean isEquals = false;
            if (this.version != null && this.version.equals(other.version)) {
                String hitType1 = this.event;
                String hitType2 = other.event;
                if (hitType1 != null && hitType1.equals(hitType2)) {
                    isEquals = true;
                }
                return isEquals;
            } else {
                return false;
            }
        }
    }
}
