/*
 * Runs a Callable on the shared background pool through one static AsyncCaller and returns the
 * resulting Task.
 */
package app.task3;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import task.async.AsyncCaller;

public class Tasks {

    private static AsyncCaller runner = new AsyncCaller();

    public static <TResult> Task<TResult> callInBackground(@NonNull Callable<TResult> callable) {
        // The callable is scheduled on the pool rather than run on the calling thread.
        return runner.callAsync(TaskExecutors.getBackgroundExecutor(), callable);
    }
}
