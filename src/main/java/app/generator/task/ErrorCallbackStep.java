/*
 * Pipeline step that ignores its input, runs the optional Completion on every accept and never
 * forwards data to another handler.
 */
package app.generator.task;

public class ErrorCallbackStep<T> extends BaseTaskHandler<T> {
    private Completion callback;

    public ErrorCallbackStep(Completion callback) {
        this.callback = callback;
    }

    @Override
    public void accept(T data) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface Completion {
        void onComplete();
    }
}
