/*
 * Supplies executors: a shared one that posts work to the Android main thread, and a factory for
 * background thread pools sized from the CPU count.
 */
package task.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 一个用于派发异步任务的单例类。
 */
public final class TaskExecutors {
    private final static TaskExecutors instance = new TaskExecutors();

    private final Executor mainExecutor = new MainThreadExecutor();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, the pool gets 5 core threads and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;

    public static ExecutorService createThreadPool() {
        // Each call builds a new pool. With an unbounded queue, tasks wait instead of growing the
        // pool past the core size. Idle threads end after 1 second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor getMainExecutor() {
        return instance.mainExecutor;
    }


    // 在主线程执行任务。
    static final class MainThreadExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            // The runnable is always posted, so it runs later even when execute is called on the
            // main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }


}
