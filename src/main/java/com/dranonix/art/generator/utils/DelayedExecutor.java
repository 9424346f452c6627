/*
 * Runs a task once after a given delay on a shared pool of 12 scheduler threads; the returned
 * future is discarded, so this class cannot cancel a scheduled task.
 */
package com.dranonix.art.generator.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DelayedExecutor {
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(12);

    public static void scheduleDelayed(Runnable runnable, long delayInMillis) {
        scheduler.schedule(runnable, delayInMillis, TimeUnit.MILLISECONDS);
    }
}
