package app.event;

/** Marks a poster that holds events back until its pending queue is drained. */
public interface PendingDrainer {}
