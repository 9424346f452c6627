/*
 * A task completed by hand. The first setResult or setException call stores the outcome under a
 * private lock, wakes threads waiting on that lock and runs the registered listeners once.
 */
package task.async;

import app.task3.OnCompleteListener;
import app.task3.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现一个可手动完成的任务。
 *
 */
public final class CompletableTask<TResult> extends Task<TResult> {

    private final Object lock = new Object();
    /**
     * Set to null once the listeners have run.
     */
    private List<OnCompleteListener<TResult>> listeners;
    private TResult result;
    private Exception exception;
    private boolean completed;

    public CompletableTask() {
        listeners = new ArrayList<>();
    }

    /**
     * 通知监听者任务已经完成的事实。
     */
    private void notifyListeners() {
        synchronized (lock) {
            for (OnCompleteListener<TResult> listener : listeners) {
                try {
                    // Listeners run while the lock is held, on the thread that completed the task.
                    // A checked exception is wrapped and rethrown to that caller.
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            listeners = null;
        }

    }

    public final void setException(Exception exception) {
        synchronized (lock) {
            // 任务只能完成一次。
            if (completed) {
                return;
            }
            completed = true;
            this.exception = exception;
            // Wakes any thread blocked in lock.wait() for completion.
            lock.notifyAll();
            notifyListeners();

        }
    }


    public final void setResult(TResult result) {
        synchronized (lock) {
            // setResult 和 setException 只有一个能实际赋值成功。
            if (completed) {
                return;
            }
            completed = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
        }
    }
}
