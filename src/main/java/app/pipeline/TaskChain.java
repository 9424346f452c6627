/*
 * Links handlers into a singly linked chain and starts it by handing the state to the first
 * handler only; an empty chain does nothing.
 */
package app.pipeline;

import android.util.Log;

import app.generator.task.BaseTaskHandler;

public class TaskChain<T> extends BaseTaskHandler<T> {
    private app.generator.task.TaskChain<T> head;

    /** Starts the chain. */
    public void execute(T state) {
        accept(state);
    }

    @Override
    public void accept(T state) {
        if (head != null) {
            Log.e(tag, head.getClass().getSimpleName() + " 任务开始");
            head.accept(state);
        }
    }

    /**
     * Walks from head to the last node and sets the task as its next, so each append costs the
     * chain's length; the listener reaches the task only if already set, and returning this allows
     * chained calls.
     */
    public TaskChain<T> append(BaseTaskHandler<T> task) {
        if (listener != null) task.setListener(listener);
        if (head != null) {
            app.generator.task.TaskChain<T> cur = head;
            while (cur != null) {
                if (cur.getNext() == null) {
                    cur.setNext(task);
                    break;
                } else {
                    cur = cur.getNext();
                }
            }
        } else {
            head = task;
        }
        return this;
    }
}
