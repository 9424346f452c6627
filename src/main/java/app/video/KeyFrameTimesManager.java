/*
 * Builds, caches and serves the key-frame timestamps of each video file, computed on one
 * background worker thread. Callers either enqueue a MediaInfo ahead of time or call getKeyFrames,
 * which enqueues it if needed and blocks until the worker has stored a list or marked the file
 * failed. The worker moves each item from pendingQueue through processingList into keyFrameCache
 * or failedList, then wakes waiters with notifyAll on lock. Each list holds the sync-frame times
 * found in scan order and ends with the track duration.
 */
package app.video;

import app.files.AppContext;

import compat.FileUtils;

import decode.MediaInfo;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class KeyFrameTimesManager {

    public static final KeyFrameTimesManager instance = new KeyFrameTimesManager();
    /**
     * Scan step: the file is probed for the next sync frame every 0.5 s.
     */
    private final long sampleIntervalUs = 500000L;
    private final Object lock = new Object();
    /**
     * Guarded by lock. It is keyed by MediaInfo, so lookups depend on that type's equals and
     * hashCode.
     */
    private final HashMap<MediaInfo, ArrayList<Long>> keyFrameCache = new HashMap<>();
    private final BlockingQueue<MediaInfo> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Holds items the worker has taken but not finished. Together with pendingQueue, it lets
     * getKeyFrames avoid enqueueing a file twice.
     */
    private final List<MediaInfo> processingList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds files whose scan returned null. getKeyFrames answers them with an empty list, and
     * nothing here removes them.
     */
    private final List<MediaInfo> failedList = Collections.synchronizedList(new ArrayList<>());
    /**
     * True while a worker loop is running; enqueue starts a new worker when it is false.
     */
    private volatile boolean running = false;

    /**
     * The worker starts as soon as the singleton is created.
     */
    private KeyFrameTimesManager() {
        startWorker();
    }

    /**
     * Returns null when the path is empty, a content URI cannot be opened, there is no video
     * track, or any step throws. A track without KEY_DURATION makes getLong throw, so it also ends
     * in null.
     */
    private ArrayList<Long> computeKeyFrames(MediaInfo config) {
        if (TextUtils.isEmpty(config.filePath)) {
            return null;
        }
        if (keyFrameCache.keySet().contains(config)) {
            return keyFrameCache.get(config);
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (config.sourceType == 1) {
                AssetFileDescriptor descriptor = AssetLoader.instance.openAssetFd(config.filePath);
                try {
                    extractor.setDataSource(descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(), descriptor.getLength());
                } finally {
                    descriptor.close();
                }
            } else {
                if (FileUtils.isContentUri(config.filePath)) {
                    Uri uri = Uri.parse(config.filePath);
                    ParcelFileDescriptor descriptor =
                            AppContext.appContext.getContentResolver()
                                    .openFileDescriptor(uri, "r");
                    if (descriptor == null) {
                        return null;
                    }
                    try {
                        extractor.setDataSource(descriptor.getFileDescriptor());
                    } finally {
                        descriptor.close();
                    }
                } else {
                    extractor.setDataSource(config.filePath);
                }
            }
            int track = findVideoTrack(extractor);
            if (track < 0) {
                throw new Exception("No track found for video");
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            long durationUs = format.getLong(MediaFormat.KEY_DURATION);
            ArrayList<Long> keyFrames = new ArrayList<>();

            long timeUs = 0;
            // Example: for a 1200000 µs track with sync frames at 0 and 1000000, probes at 0,
            // 500000 and 1000000 give 0, 1000000 and 1000000. The duplicate is skipped, and the
            // list becomes [0, 1000000, 1200000] once the duration is added.
            while (timeUs < durationUs) {
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long keyframeTime = extractor.getSampleTime();
                if (!keyFrames.contains(keyframeTime)) {
                    keyFrames.add(keyframeTime);
                }
                timeUs += sampleIntervalUs;
            }
            // A negative last entry comes from a probe that found no further sample; it is
            // replaced by the duration, and otherwise the duration is appended, so a returned list
            // ends with it. A duration of 0 or less leaves the list empty, so get throws and the
            // method returns null.
            if (keyFrames.get(keyFrames.size() - 1) < 0) {
                keyFrames.set(keyFrames.size() - 1, durationUs);
            } else {
                keyFrames.add(durationUs);
            }
            return keyFrames;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path inside the try, including the null return for a content URI that
            // cannot be opened.
            extractor.release();
        }
    }

    private int findVideoTrack(MediaExtractor extractor) {
        for (int track = 0; track < extractor.getTrackCount(); track++) {
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) {
                return track;
            }
        }
        return -1;
    }

    // Uncaught exceptions of the worker thread are ignored.
    private static void onUncaughtException(Thread thread, Throwable e) {
    }

    private static Thread newWorkerThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("VideoKeyFrameTimesManag");
        thread.setUncaughtExceptionHandler((t, e) -> onUncaughtException(t, e));
        return thread;
    }

    /**
     * The scan runs outside the lock so waiters are not held up during it. Only storing the result
     * and calling notifyAll happen under lock. A caught InterruptedException leaves the interrupt
     * flag cleared, so the loop keeps running.
     */
    private void processQueue() {
        running = true;
        while (!Thread.interrupted()) {
            try {
                MediaInfo config = pendingQueue.take();
                processingList.add(config);
                ArrayList<Long> keyFrames = computeKeyFrames(config);
                synchronized (lock) {
                    if (keyFrames != null) {
                        keyFrameCache.put(config, keyFrames);
                    } else {
                        failedList.add(config);
                    }
                    processingList.remove(config);
                    lock.notifyAll();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        running = false;
    }

    /**
     * Runs processQueue on a fresh single-thread executor. shutdown only refuses new tasks, so the
     * worker keeps going and its thread ends when the loop exits.
     */
    private void startWorker() {
        running = true;
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> newWorkerThread(r));
        executor.execute(() -> processQueue());
        executor.shutdown();
    }

    /**
     * Skips files that have an empty path or are already cached. It does not check the pending or
     * processing lists; getKeyFrames checks those before calling it.
     */
    public void enqueue(MediaInfo config) {
        if (TextUtils.isEmpty(config.filePath)) {
            return;
        }
        synchronized (lock) {
            if (keyFrameCache.keySet().contains(config)) {
                return;
            }
        }
        if (!running) {
            startWorker();
        }
        pendingQueue.add(config);
    }

    /**
     * Returns an empty list for an empty path or a failed scan, and the cached list if one exists.
     * Otherwise it enqueues the file if no one has yet and waits until a result appears. The wait
     * rechecks at least every 300 ms, so a missed notifyAll only delays the caller.
     */
    public ArrayList<Long> getKeyFrames(MediaInfo config) {
        if (TextUtils.isEmpty(config.filePath)) {
            ArrayList<Long> list = new ArrayList<>();
            return list;
        }
        if (failedList.contains(config)) {
            ArrayList<Long> list = new ArrayList<>();
            return list;
        }
        synchronized (lock) {
            if (keyFrameCache.keySet().contains(config)) {
                // Returns the cached list itself here, while the path after waiting returns a
                // copy.
                return keyFrameCache.get(config);
            }
        }
        synchronized (lock) {
            if (!pendingQueue.contains(config) && !processingList.contains(config)
                    && !failedList.contains(config) && !keyFrameCache.keySet().contains(config)) {
                // enqueue takes lock again, which this thread already holds; Java monitors are
                // reentrant.
                enqueue(config);
            }
        }
        //等待
        synchronized (lock) {
            while (!failedList.contains(config) && !keyFrameCache.keySet().contains(config)) {
                try {
                    // wait releases lock so the worker can store its result and call notifyAll.
                    lock.wait(300, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            if (failedList.contains(config)) {
                ArrayList<Long> list = new ArrayList<>();
                return list;
            }
            if (keyFrameCache.keySet().contains(config)) {
                return (ArrayList<Long>) keyFrameCache.get(config).clone();
            }
        }
        ArrayList<Long> list = new ArrayList<>();
        return list;
    }

}
