/*
 * Starts file downloads through FileDownloader2 and parks the rest in queues keyed by priority.
 * enqueueChecked starts a request at once while fewer than five downloads are running, and queues
 * it otherwise. Each DownloadCallback runs a watchdog thread that reports a stall. On completion
 * or failure it pulls the next queued request, so the queues drain one finished download at a
 * time. The queues object is the lock for both the queues and the pending paths.
 */
package downloadtask;

import android.util.Log;
import android.util.SparseArray;

import com.dranonix.art.generator.utils.download.FileDownloader2;

import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class DownloadManager {
    private final SparseArray<Deque<DownloadRequest>> queues = new SparseArray<>();
    private final Set<String> pendingPaths = new HashSet<>();

    public static DownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class defers creating the single instance until getInstance is first called.
     */
    private static class SingletonHolder {
        static DownloadManager instance = new DownloadManager();
    }

    /**
     * SparseArray keeps its keys sorted ascending, so the lowest priority number is served first.
     * Cancelled requests are discarded as they are popped, and at most one request is started per
     * call.
     */
    private void startNextQueued() {
        synchronized (queues) {
            DownloadRequest nextQueued = null;
            for (int i = 0; i < queues.size(); i++) {
                Deque<DownloadRequest> deque = queues.valueAt(i);
                while ((nextQueued == null || nextQueued.isCancelled()) && !deque.isEmpty()) {
                    nextQueued = deque.removeFirst();
                }
                if (nextQueued != null && !nextQueued.isCancelled()) {
                    DownloadCallback callback = nextQueued.getCallback();
                    if (callback != null) {
                        callback.startWatchdog();
                    }
                    FileDownloader2.getInstance().download(
                            nextQueued.getName(),
                            nextQueued.getUrl(),
                            nextQueued.getPath(),
                            callback
                    );
                    break;
                }
            }
        }
    }


    public void enqueue(DownloadRequest request, int priority) {
        enqueueChecked(request, priority, false);
    }

    /**
     * Returns false only when checkDuplicate is set and the path is already recorded. Paths are
     * recorded only for checked calls, so an unchecked enqueue never blocks a later checked one
     * for the same path.
     */
    public boolean enqueueChecked(DownloadRequest request, int priority, boolean checkDuplicate) {
        synchronized (queues) {
            if (checkDuplicate) {
                if (pendingPaths.contains(request.getPath())) {
                    return false;
                }

                pendingPaths.add(request.getPath());
            }
            DownloadRequest realRequest = request;
            // The running count is read under the queue lock, so concurrent callers cannot
            // start downloads past the limit of five.
            if (FileDownloader2.getInstance().getRunningCount() < 5) {

                DownloadCallback callback = realRequest.getCallback();
                if (callback != null) {
                    callback.startWatchdog();
                }
                FileDownloader2.getInstance().download(
                        realRequest.getName(),
                        realRequest.getUrl(),
                        realRequest.getPath(), callback);
            } else {
                synchronized (queues) {
                    // A queue for a priority is created on first use, and requests inside it keep
                    // their arrival order.
                    Deque<DownloadRequest> deque = queues.get(priority);
                    if (deque == null) {
                        deque = new LinkedList<>();
                        queues.put(priority, deque);
                    }
                    deque.add(realRequest);
                }
            }
            return true;
        }
    }

    /**
     * Each callback serves one download. Once running turns false, through completion, failure or
     * setRunning, startWatchdog does nothing.
     */
    public abstract static class DownloadCallback implements FileDownloader2.DownloadListener {
        private final Object lock = new Object();
        private volatile boolean running = true;
        private volatile long lastProgressTime = System.currentTimeMillis();
        private int lastProgress;

        // Reports a timeout once progress has not changed for 20 seconds.
        private void pollProgress() {
            // The thread wakes about every 33 ms. onTimeout fires at most once per watchdog, and
            // the loop also ends as soon as running is cleared.
            while (running) {
                if (System.currentTimeMillis() - lastProgressTime > 20_000) {
                    onTimeout();
                    break;
                }
                synchronized (lock) {
                    try {
                        lock.wait(33);
                    } catch (InterruptedException e) {
                        Log.e("DownloadTaskManager", "listenProgress: ", e);
                    }
                }
            }
        }


        @Override
        public void onComplete(String path) {
            running = false;
            DownloadManager.getInstance().startNextQueued();
        }

        @Override
        public void onFailure3(int errorCode) {
            running = false;
            DownloadManager.getInstance().startNextQueued();
        }

        @Override
        public void onProgress(int progress) {
            // A repeated value does not refresh the timer, so progress stuck at 40 for more than
            // 20 seconds triggers onTimeout.
            if (lastProgress != progress) {
                lastProgressTime = System.currentTimeMillis();
                lastProgress = progress;
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public abstract void onTimeout();

        public void startWatchdog() {
            if (!running) return;
            // Resetting the stall clock here means time spent waiting in a queue does not count
            // toward the timeout.
            lastProgressTime = System.currentTimeMillis();
            new Thread(this::pollProgress).start();
        }
    }
}
