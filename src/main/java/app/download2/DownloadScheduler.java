/*
 * Queues download tasks by integer priority and hands them to the FileDownloader singleton. A task
 * starts at once while the downloader's running-call count is under a caller-given limit, and is
 * parked otherwise. Parked tasks are released one per call of dispatchNext, which is reached only
 * from a WatchdogListener's onSuccess or onFailure. Each WatchdogListener also polls on its own
 * thread and calls onTimeout after 20 seconds without a progress change.
 */
package app.download2;

import android.util.Log;
import android.util.SparseArray;

import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class DownloadScheduler {
    /**
     * Maps priority to a FIFO of waiting tasks; SparseArray keeps its keys ascending, so
     * dispatchNext serves queue 0 before queue 10.
     */
    private final SparseArray<Deque<DownloadTask>> queues = new SparseArray<>();
    /**
     * File names taken by a unique enqueue; each one stays until removeUrl is given the same
     * string.
     */
    private final Set<String> urls = new HashSet<>();

    private static class SchedulerHolder {
        static DownloadScheduler instance = new DownloadScheduler();
    }

    public static DownloadScheduler getInstance() {
        return SchedulerHolder.instance;
    }

    /**
     * Listener that doubles as a stall detector: progress refreshes a timestamp, and success or
     * failure stops the watcher and starts the next queued task.
     */
    public static abstract class WatchdogListener implements FileDownloader.DownloadListener {
        private final Object lock = new Object();
        private volatile boolean running = true;
        private volatile long lastProgressTime = System.currentTimeMillis();
        private int lastProgress;

        /**
         * Checks every 33 ms. After more than 20000 ms without a progress change it calls
         * onTimeout once, on this thread, and exits; running turning false ends the loop without a
         * timeout.
         */
        private void watchProgress() {
            while (running) {
                long intervalMillis = System.currentTimeMillis() - lastProgressTime;
                if (intervalMillis > 20000L) { // 20秒
                    // >20秒无进度
                    onTimeout();
                    return;
                }
                synchronized (lock) {
                    try {
                        lock.wait(33);//等待一段时间
                    } catch (InterruptedException e) {
                        Log.e("DownloadTaskManager", "listenProgress: ", e);
                    }
                }
            }
        }

        public abstract void onTimeout();

        @Override
        public void onSuccess(String path) {
            running = false;
            DownloadScheduler.getInstance().dispatchNext();
        }

        @Override
        public void onFailure(int reason) {
            running = false;
            DownloadScheduler.getInstance().dispatchNext();
        }

        @Override
        public void onProgress(int percent) {
            // Only a changed percent resets the timer: repeated reports of 42 keep counting toward
            // the timeout, while a report of 43 restarts it.
            if (lastProgress != percent) {
                lastProgressTime = System.currentTimeMillis();
                lastProgress = percent;
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void startWatching() {
            if (!running) return;
            // Restarts the clock so that time spent waiting in a queue does not count toward the
            // 20-second limit.
            lastProgressTime = System.currentTimeMillis();
            new Thread(this::watchProgress).start();
        }
    }


    /**
     * Starts the first non-cancelled task from the lowest-keyed non-empty queue, at most one per
     * call, without checking any concurrency limit.
     */
    private void dispatchNext() {
        synchronized (queues) {
            for (int i = 0; i < queues.size(); i++) {
                Deque<DownloadTask> downloadTasks = queues.valueAt(i);
                DownloadTask downloadTask = null;
                // Skips cancelled tasks; if a queue empties while the last one taken was
                // cancelled, that cancelled task is dropped and the next queue is tried.
                while (downloadTask == null || downloadTask.isCancelled()) {
                    if (downloadTasks.isEmpty()) break;
                    downloadTask = downloadTasks.removeFirst();
                }
                if (downloadTask != null && !downloadTask.isCancelled()) {
                    DownloadScheduler.WatchdogListener listener = downloadTask.getListener();
                    if (listener != null) {
                        listener.startWatching();
                    }
                    FileDownloader.getInstance().download(downloadTask.getUrl(), downloadTask.getDirectory(), downloadTask.getFileName(), listener);
                    return;
                }
            }
        }
    }

    public void enqueue(DownloadTask downloadTask, int priority) {
        enqueueUnique(downloadTask, priority, false);
    }


    /**
     * Uses a default limit of 5; enqueueSerial uses 1, so that task starts only when nothing is
     * running.
     */
    public boolean enqueueUnique(DownloadTask downloadTask, int priority, boolean unique) {
        return enqueueLimited(downloadTask, priority, unique, 5);
    }

    public boolean enqueueSerial(DownloadTask downloadTask, int priority, boolean unique) {
        return enqueueLimited(downloadTask, priority, unique, 1);
    }

    /**
     * Returns false only when unique is set and the file name is already recorded; otherwise it
     * starts the task now or queues it. Example: with limit 1 and one call running the task is
     * queued, and with limit 5 and three running it starts.
     */
    public boolean enqueueLimited(DownloadTask downloadTask, int priority, boolean unique, int maxConcurrency) {
        synchronized (queues) {
            if (unique) {
                if (urls.contains(downloadTask.getFileName())) {
                    return false;
                }
                urls.add(downloadTask.getFileName());
            }
            // The count spans every running call of the shared client, whatever limit or priority
            // started it.
            if (FileDownloader.getInstance().getRunningCount() < maxConcurrency) {
                DownloadScheduler.WatchdogListener listener = downloadTask.getListener();
                if (listener != null) {
                    listener.startWatching();
                }
                FileDownloader.getInstance().download(downloadTask.getUrl(), downloadTask.getDirectory(), downloadTask.getFileName(), listener);
            } else {
                Deque<DownloadTask> downloadTaskDeque = queues.get(priority);
                if (downloadTaskDeque == null) {
                    downloadTaskDeque = new LinkedList<>();
                    queues.put(priority, downloadTaskDeque);
                }
                downloadTaskDeque.add(downloadTask);
            }
            return true;
        }
    }

    /**
     * The set holds file names, so only a file-name string frees an entry for another unique
     * enqueue.
     */
    public void removeUrl(String url) {
        urls.remove(url);
    }
}
