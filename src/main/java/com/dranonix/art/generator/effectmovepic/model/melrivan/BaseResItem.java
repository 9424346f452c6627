package com.dranonix.art.generator.effectmovepic.model.melrivan;

/**
 * An item on the effect session's timeline: it plays from its global begin time for its duration
 * and shows its source from srcStartTime, looping over srcDuration.
 */
public class BaseResItem {
    private final int id;
    protected long glbBeginTime;
    protected long duration;
    protected long srcStartTime;
    protected long srcDuration;
    /** The global time the player will show this item at next. */
    public long nextPlayTime;
    public String debugName;

    public BaseResItem(int id, long glbBeginTime) {
        this.id = id;
        this.glbBeginTime = glbBeginTime;
    }

    public int getId() {
        return id;
    }

    public long getGlbBeginTime() {
        return glbBeginTime;
    }

    public long getGlbEndTime() {
        return glbBeginTime + duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSrcStartTime() {
        return srcStartTime;
    }

    /** A still source (no length of its own) spans the item's whole duration. */
    public long getSrcDuration() {
        return srcDuration > 0 ? srcDuration : duration;
    }

    public long getSrcEndTime() {
        return srcStartTime + getSrcDuration();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", name=" + debugName + ", begin=" + glbBeginTime
                + ", duration=" + duration + '}';
    }
}
