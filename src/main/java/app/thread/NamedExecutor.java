/*
 * Runs each command on a shared pool of 16 scheduled threads under a caller-chosen thread name,
 * then restores the thread's previous name.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 修复 ThreadPoolExecutor 没有更改名字的问题
 */
public class NamedExecutor {
    private static ScheduledExecutorService executor;

    static {
        executor = Executors.newScheduledThreadPool(16);
    }

    /**
     * The old name is restored in finally even when the runnable throws; a null runnable only sets
     * and restores the name.
     */
    private static void runWithThreadName(String name, Runnable runnable) {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        if (runnable != null) {
            try {
                runnable.run();
            } finally {
                Thread.currentThread().setName(oldName);
            }
        }
        Thread.currentThread().setName(oldName);
    }

    public static void execute(String name, Runnable command) {
        executor.execute(() -> runWithThreadName(name, command));
    }
}
