/*
 * Routes work between the Android main thread and a shared pool of 16 scheduled background
 * threads. Background tasks go straight to the executor. Main-thread tasks are posted through a
 * Handler on the main Looper, which is created on first use and reused afterwards. The thread
 * checks compare the current thread with the main Looper's thread.
 */
package com.dranonix.art.generator.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static ScheduledExecutorService backgroundExecutor =
            Executors.newScheduledThreadPool(16);

    private static Handler mainHandler;

    public static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("???");
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private static void runWithThreadName(String name, Runnable runnable) {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            if (runnable != null) {
                runnable.run();
            }
        } finally {
            // The finally block restores the pool thread's name even if the task throws, so later
            // tasks on that thread keep the old name.
            Thread.currentThread().setName(oldName);
        }
    }

    private static void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static void runOnBackground(final Runnable runnable) {
        // The executor rejects a null runnable with NullPointerException, unlike runOffMainThread,
        // which tolerates null.
        backgroundExecutor.execute(runnable);
    }

    public static void runOnBackgroundDelayed(final Runnable runnable, long delayMillis) {
        backgroundExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runOnBackgroundNamed(final String backgroundName, final Runnable runnable) {
        backgroundExecutor.execute(() -> runWithThreadName(backgroundName, runnable));
    }

    // 在主线程调用时转到后台执行，否则直接在当前线程执行
    public static void runOffMainThread(final Runnable runnable) {
        if (isMainThread()) {
            runOnBackground(() -> runIfNotNull(runnable));
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static void postToMainThread(final Runnable runnable) {
        // Even with zero delay the task is queued, so it runs after the caller returns, not
        // inline.
        postToMainThreadDelayed(runnable, 0);
    }

    public static void postToMainThreadDelayed(final Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
