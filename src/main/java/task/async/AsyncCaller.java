/*
 * Runs a Callable on the given executor and exposes its outcome as a Task. The worker sets the
 * result, or the exception it threw, on a TaskCompletionSource, and the Task is returned without
 * waiting.
 */
package task.async;

import app.task3.Task;
import app.task3.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class AsyncCaller {
    public<TResult> Task<TResult> callAsync(Executor executor, final Callable<TResult> callable) {
        final  TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Exceptions from the callable end up on the Task instead of escaping on
                        // the executor thread.
                        TResult result = callable.call();
                        taskCompletionSource.setResult(result);
                    } catch (Exception exception) {
                        taskCompletionSource.setException(exception);
                    }
                }
            });

        } catch (Exception exception) {
            //如果线程池拒绝接收任务，这里可能会抛出异常。
            taskCompletionSource.setException(exception);
        }
        // 尽可能早的返回Task实例。
        return taskCompletionSource.getTask();
    }
}
