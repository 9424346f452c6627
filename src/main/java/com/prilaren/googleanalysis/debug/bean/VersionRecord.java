/*
 * Groups the events recorded for one version in a lazily created linked list that holds at most
 * one entry per non-empty event name. Both addEvent overloads are synchronized and skip any name
 * isEventExist already finds, though lookups and activeEvents take no lock. The active flags drive
 * filtering: activeEvents pushes a flag down to the events, and getActiveEvents returns only the
 * active ones, or the whole list when none are active.
 */
package com.prilaren.googleanalysis.debug.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 每个Version对应的埋点了事件
 *
 */
public class VersionRecord {

    public String version;
    public List<VersionEvent> eventList;
    @JsonIgnore
    public boolean active;

    @JsonIgnore
    public void activeEvents(boolean active){
        this.active = active;
        if (this.eventList != null) {
            // Setting true leaves event flags untouched when some event is already active, so an
            // existing selection survives; setting false, or true with nothing active, overwrites
            // every event's flag.
            if (!active || !hasActiveEvents()){
                for (VersionEvent event : this.eventList) {
                    event.active = active;
                }
            }
        }
    }

    @JsonIgnore
    public synchronized void addEvent(VersionEvent versionEvent){
        if (this.eventList == null) {
            this.eventList = new LinkedList<>();
        }

        if (!isEventExist(versionEvent.event)){
            this.eventList.add(versionEvent);
        }
    }

    @JsonIgnore
    public List<VersionEvent> getActiveEvents(){
        List<VersionEvent> avtiveList = new LinkedList<>();
        if (this.eventList != null) {
            for (VersionEvent versionEvent : this.eventList) {
                if (!versionEvent.active){
                    continue;
                }
                avtiveList.add(versionEvent);
            }
        }
        // With no active events the stored list itself is returned, not a copy, and it is null
        // when nothing was ever added.
        if (avtiveList.size() <= 0){
            return eventList;
        }
        return avtiveList;
    }

    @JsonIgnore
    public boolean hasActiveEvents(){
        if (this.eventList != null) {
            for (VersionEvent versionEvent : this.eventList) {
                if (versionEvent.active) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isEventExist(String hitType){
        if (this.eventList == null) {
            return false;
        } else {
            Iterator iterator = this.eventList.iterator();

            VersionEvent versionEvent;
            // Scans until an entry with a non-empty name equal to hitType appears; empty names are
            // skipped, so an empty or null hitType always yields false and such events can be
            // added repeatedly.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                versionEvent = (VersionEvent)iterator.next();
            } while(TextUtils.isEmpty(versionEvent.event) || !versionEvent.event.equals(hitType));

            return true;
        }
    }

    @JsonIgnore
    public synchronized void addEvent(String eventName){
        if (this.eventList == null) {
            this.eventList = new LinkedList<>();
        }

        if (!isEventExist(eventName)){
            // The new event takes this record's version, so set version before adding by name.
            this.eventList.add(new VersionEvent(this.version, eventName));
        }
    }
}
