/*
 * Owns one CompletableTask and hands it out as a plain Task. The producer completes it through
 * setResult or setException, both of which delegate directly to that task.
 */
package app.task3;

import androidx.annotation.NonNull;

import task.async.CompletableTask;

public class TaskCompletionSource<TResult> {
    private final CompletableTask<TResult> task = new CompletableTask<TResult>();

    public TaskCompletionSource() {}

    @NonNull
    public Task<TResult> getTask() {
        // Every call returns the same task instance.
        return task;
    }

    public void setException(@NonNull Exception e){
        task.setException(e);
    }

    public void setResult(TResult result){
        task.setResult(result);
    }

}
