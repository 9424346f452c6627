package com.dranonix.art.generator.http.polling;

import com.dranonix.art.generator.helper.CameraSubmitTaskHelper;
import com.dranonix.art.generator.manager.LoggerManager;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Queues camera submit tasks, most recently edited first, and runs them one
 * at a time on a worker thread.
 */
public class CameraSubmitTaskManager {

    private static final String TAG = "CameraSubmitTaskManager";

    /**
     * The draft with the largest editTime is polled first. The initial capacity of 20 is not a
     * limit, because the queue grows.
     */
    private final PriorityBlockingQueue<CameraSubmitTaskHelper> submitQueue =
            new PriorityBlockingQueue<>(20, new Comparator<CameraSubmitTaskHelper>() {
                @Override
                public int compare(CameraSubmitTaskHelper o1, CameraSubmitTaskHelper o2) {
                    return Long.compare(o2.getCameraDraft().editTime, o1.getCameraDraft().editTime);
                }
            });
    private final Object queueLock = new Object();
    private final Object queryingLock = new Object();
    /**
     * True while a polled task runs. Its after-submit action clears it and wakes the worker.
     */
    private boolean executing = false;

    private void startSubmitThread() {
        new Thread(() -> {
            while (true) {

                // The worker waits here until the current task calls onSubmitFinished. This keeps
                // submits one at a time.
                synchronized (queryingLock) {
                    while (executing) {
                        try {
                            LoggerManager.getInstance()
                                         .logError(TAG, "查询锁wait");
                            queryingLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LoggerManager.getInstance().logError(TAG, "pass onQueryingLock");

                // The worker sleeps until addSubmitTask notifies. The emptiness check and the wait
                // share the lock used by notify, so no add is missed. The queue is polled again
                // after waking, so a null result just loops.
                synchronized (queueLock) {
                    if (submitQueue.isEmpty()) {
                        try {
                            LoggerManager.getInstance().logError(TAG, "队列空锁wait");
                            queueLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }
                CameraSubmitTaskHelper poll = submitQueue.poll();
                if (poll != null) {
                    executing = true;
                    LoggerManager.getInstance().logError(TAG, "开始执行提交任务：" + poll.getCameraDraft().id);
                    // Running the task is left to the helper. Only the finish callback releases
                    // the worker for the next item.
                    poll.setAfterSubmitAction(() -> onSubmitFinished(poll));
                }


            }
        }).start();
    }

    /**
     * The flag is cleared before the notify, so the worker does not wait again once it wakes.
     */
    private void onSubmitFinished(CameraSubmitTaskHelper poll) {
        synchronized (queryingLock) {
            executing = false;
            LoggerManager.getInstance().logError(TAG, "执行提交任务完成：" + poll.getCameraDraft().id);
            queryingLock.notify();
        }
    }

    /**
     * Adds a submit operation to the internal queue and starts processing it
     * when the worker thread becomes available.
     *
     * @param helper the submit helper containing the camera draft to submit
     */
    public void addSubmitTask(CameraSubmitTaskHelper helper) {
        if (helper == null || helper.getCameraDraft() == null) {
            return;
        }
        // The item goes into the queue before the notify, so a woken worker finds it.
        submitQueue.offer(helper);
        LoggerManager.getInstance().logError(TAG, "提交任务到队列：" + helper.getCameraDraft().id);

        synchronized (queueLock) {
            LoggerManager.getInstance().logError(TAG, "队列空锁notify");
            queueLock.notify();
        }
    }

    private CameraSubmitTaskManager() {
        startSubmitThread();
    }

    private static class InstanceHolder {
        private static final CameraSubmitTaskManager instance = new CameraSubmitTaskManager();
    }

    public static CameraSubmitTaskManager getInstance() {
        return InstanceHolder.instance;
    }
}
