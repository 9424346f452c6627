/*
 * Receives a task's result code together with the task, and answers whether the task is cancelled.
 */
package app.generator.task;

public interface TaskCallback {
    void onResult(TaskErrorCode code, AbstractTask designDraft);

    boolean onCancel();
}
