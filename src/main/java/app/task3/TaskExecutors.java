/*
 * A single static instance builds three executors: a background thread pool, an executor that runs
 * commands on the calling thread, and a main-thread executor, the first and last obtained from
 * task.async.TaskExecutors. Only the background pool is exposed, and only within this package.
 */
package app.task3;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;


public final class TaskExecutors {
    private final static TaskExecutors instance = new TaskExecutors();

    private final ExecutorService backgroundExecutor = task.async.TaskExecutors.createThreadPool();
    private final Executor     immediateExecutor  = new ImmediateExecutor();
    private final Executor     mainExecutor       = task.async.TaskExecutors.getMainExecutor();

    static final class ImmediateExecutor implements Executor {
        @Override
        public final void execute(@NonNull Runnable command) {
            // Runs synchronously inside execute, so any exception reaches the caller.
            command.run();
        }
    }

    static ExecutorService getBackgroundExecutor() {
        // Every caller shares the same pool, created once with the instance.
        return instance.backgroundExecutor;
    }

    private TaskExecutors() {

    }

}
