package com.prilaren.googleanalysis.debug.bean;

/**
 * One analytics event seen by the debug recorder: its name, the app version it came from and
 * when it was recorded (epoch ms).
 */
public class EventRecord {
    public String event;
    public String version;
    public long recordTime;
}
