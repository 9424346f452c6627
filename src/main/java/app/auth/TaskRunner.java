package app.auth;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the login SDK's request tasks off the caller's thread, one at a time. */
public final class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static void execute(BaseTask task) {
        EXECUTOR.execute(task);
    }

    /** One request step; the context and request are the ones it was created for. */
    public abstract static class BaseTask implements Runnable {
        protected final Context context;
        protected final RequestBuilder requestBuilder;

        public BaseTask(Context context, RequestBuilder requestBuilder) {
            this.context = context;
            this.requestBuilder = requestBuilder;
        }

        public abstract void runTask();

        @Override
        public final void run() {
            runTask();
        }
    }
}
