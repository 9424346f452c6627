/*
 * Keeps a sliding window of up to nine decoded frames in frameQueue, sorted by frame index and
 * starting at currentFrame. One background decode thread fills the window, reading bitmaps from
 * the FrameSource through a BitmapCache. seekTo moves currentFrame and wakes any waiters;
 * drawSynced blocks until the entry for currentFrame is in the queue, then draws it over the whole
 * canvas. The decode thread, seekTo and drawSynced coordinate through frameQueue's monitor and the
 * volatile currentFrame and abandoned fields. After release, seekTo and drawSynced throw
 * IllegalStateException, and the decode loop releases every queued entry.
 */
package app.frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import galtatec.BitmapCache;
import galtatec.BitmapUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import util.CollectionUtils;

// Handles the multi-threaded synchronization of frame rendering and decoding
//    我们仅负责序列帧的渲染工作.
public class SerialFrameRenderer {
    /**
     * Numbers instances so each log tag differs, e.g. the first renderer logs as
     * SerialFrameRenderer0 and the second as SerialFrameRenderer1.
     */
    private static int instanceCount = 0;
    private final String tag;
    /**
     * Set once by release; the decode loop polls it to exit, and seekTo and drawSynced refuse to
     * run once it is true.
     */
    private volatile boolean abandoned;
    private volatile boolean looping = true;
    /**
     * Written by seekTo and read by the decode thread and drawSynced; the decode loop copies it
     * into curFrame each pass and starts over whenever the two differ.
     */
    private volatile int currentFrame = 0;
    private final BitmapCache frameCache;
    private final FrameSource source;
    private final ExecutorService decoderExecutor;
    /**
     * Entries stay in ascending frame order with no gaps, which the binary search in drawSynced
     * depends on; this list is also the monitor for every wait and notify in the class.
     */
    private final LinkedList<BitmapCache.Entry> frameQueue;
    // 窗口大小，最多9帧
    private final int windowSize = 9;

    /**
     * Reusable probe for the binary search: the comparator reads only its key, and it is created
     * lazily under the frameQueue lock.
     */
    private BitmapCache.Entry searchKey;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Comparator<BitmapCache.Entry> frameComparator;
    /**
     * True only when the constructor created the cache itself, in which case the decode loop
     * releases the whole cache on exit.
     */
    private boolean ownsCache;

    /**
     * Without a cache argument it creates its own, capped at one by setMaxSize(1), and marks it
     * owned; a passed-in cache only has this renderer's entries released. The decode loop starts
     * at once on the single decode thread.
     */
    public SerialFrameRenderer(BitmapCache c, FrameSource s) {
        tag = "SerialFrameRenderer" + instanceCount++;
        frameComparator = this::compareFrames;
        if (c == null) {
            frameCache = new BitmapCache();
            frameCache.setMaxSize(1); // 永远只有1侦
            ownsCache = true;
        } else {
            frameCache = c;
        }
        source = s;

        frameQueue = new LinkedList<>();
        decoderExecutor = Executors.newSingleThreadExecutor(SerialFrameRenderer::newDecodeThread);
        decoderExecutor.execute(() -> decodeLoop(frameCache));
    }

    private void checkNotAbandoned() {
        if (abandoned) {
            throw new IllegalStateException("abandoned.");
        }
    }

    /**
     * Returns the cached entry for the frame, decoding and inserting it on a miss, or null when
     * the source gives no bitmap. The slow decode runs without the cache lock. The lookup is
     * repeated under the lock because another user of a shared cache may have stored the same key
     * in the meantime; in that case the fresh bitmap is recycled and the stored entry is used.
     */
    private BitmapCache.Entry decodeFrame(int decodeTargetFrameIdx) {
        long ts = System.currentTimeMillis();
        String key = frameKey(decodeTargetFrameIdx);
        BitmapCache.Entry e = frameCache.getEntry(key);
        // Label stored on the entry, e.g. frame 3 gives "/loading 2_03.png".
        String name = String.format(Locale.US, "/loading 2_%02d.png", decodeTargetFrameIdx);

        if (e == null) {
            ts = System.currentTimeMillis();
            Bitmap bitmap = source.getFrameBitmap(decodeTargetFrameIdx);
            ts = System.currentTimeMillis();
            if (bitmap != null) {
                frameCache.lock();
                try {
                    e = frameCache.getEntry(key);
                    if (e == null) {
                        e = frameCache.putEntry(key, bitmap, 1);
                    } else {
                        BitmapUtil.recycleAndGc(bitmap);
                    }
                } finally {
                    frameCache.unlock();
                }
            }
        }
        if (e != null) {
            e.name = name;
        }
        return e;
    }

    /**
     * Reads the index after the last '#', e.g. key "42#7" gives 7.
     */
    private int parseFrameIndex(String i) {
        return Integer.parseInt(i.substring(i.lastIndexOf("#") + 1));
    }

    /**
     * Prefixing the source id keeps frames of different sources apart when they share one cache,
     * e.g. id 42 and frame 7 give "42#7".
     */
    private String frameKey(int idx) {
        return source.id() + "#" + idx;
    }

    private static Thread newDecodeThread(Runnable r) {
        final Thread t = new Thread(r);
        t.setName("Serial Frames Decode");
        return t;
    }

    /**
     * Runs on the decode thread until abandoned. Each pass snapshots currentFrame, waits while the
     * window is already full, trims entries outside the window, then decodes missing frames one at
     * a time into order. Any exception, including an interrupt wrapped in RuntimeException, ends
     * the loop through the catch, which releases the queue and wakes drawSynced.
     */
    private void decodeLoop(BitmapCache c) {
        try {
            // Read once, so the window bounds assume the frame count does not change.
            int frameCount = source.getFrameCount();
            while (!abandoned) {
                int curFrame = currentFrame;
                // The window is nine frames unless fewer remain before the end. With 30 frames,
                // frame 10 gives ws 9 and a last frame of 18, while frame 25 gives ws 5 and a last
                // frame of 29; the window never wraps to frame 0.
                int ws = curFrame < frameCount - windowSize ? windowSize : frameCount - curFrame;
                int lastTargetFrameInWindow = curFrame + ws - 1;

                // 这里其实是一个生产者模型，是一个让消费者怎么消费的过程。
                // 下面这里在 currentTime 未变化前，会一直出一个 emit 的策略模型。其实就是生产者需要让消费者消费，消费了差不多再生产吧。
                if (frameQueue.size() == ws) {
                    // With the window full and starting at curFrame there is nothing to decode, so
                    // the thread waits in 200 ms slices until a seek changes currentFrame, the
                    // queue size changes or release sets abandoned.
                    int syncFrameIdx = parseFrameIndex(frameQueue.get(0).getKey());
                    // 等待
                    while (!abandoned && curFrame == currentFrame && frameQueue.size() == ws && syncFrameIdx == curFrame) {
                        synchronized (frameQueue) {
                            try {
                                // 这里可以单独看下，就是我主动一直等待坑位更新，节奏主动权在我：（消费满了，我就不生产了）
                                frameQueue.wait(200);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }

                // 当前帧已变化，重新计算窗口
                if (curFrame != currentFrame) {
                    // A seek during the wait makes curFrame stale, so the window is recomputed
                    // from the top.
                    continue;
                }

                // 移除窗口前面已过期的帧
                while (!abandoned && curFrame == currentFrame && !frameQueue.isEmpty() && parseFrameIndex(frameQueue.get(0).getKey()) < curFrame) {
                    BitmapCache.Entry removed;
                    synchronized (frameQueue) {
                        Log.e(tag, "SerialFrameRenderer: aaabbbb: remove");
                        // Frames behind curFrame are dropped from the head one by one, and
                        // notifyAll lets a drawSynced waiter re-check.
                        removed = frameQueue.remove(0);
                        frameQueue.notifyAll();
                    }
                    // The entry is released outside the lock, after it has left the queue, so
                    // drawSynced, which reads entries only while holding the lock, cannot pick it
                    // up.
                    removed.release();
                }

                if (curFrame != currentFrame) {
                    continue;
                }

                // 移除超出窗口尾部的帧
                while (!abandoned && curFrame == currentFrame && !frameQueue.isEmpty() && parseFrameIndex(frameQueue.get(frameQueue.size() - 1).getKey()) > lastTargetFrameInWindow) {
                    BitmapCache.Entry removed;
                    synchronized (frameQueue) {
                        Log.e(tag, "SerialFrameRenderer: aaabbbb: remove2 ");
                        // Tail entries past the window appear after a backward seek. With 30
                        // frames, queue 10..18 and a seek to 5 give window 5..13, so 14..18 are
                        // removed here, and the fill loop then prepends 9 down to 5.
                        removed = frameQueue.remove(frameQueue.size() - 1);
                        frameQueue.notifyAll();
                    }
                    removed.release();
                }

                if (curFrame != currentFrame) {
                    continue;
                }

                // 补齐窗口内缺失的帧，保持队列按帧序排列
                while (!abandoned) {
                    // Chooses the next frame so the queue stays contiguous. An empty queue starts
                    // at curFrame; if curFrame is at or after the head, the frame after the tail
                    // is appended until the tail reaches the window end; otherwise the frame
                    // before the head is prepended.
                    int decodeTargetFrameIdx, insertIdx;
                    if (frameQueue.isEmpty()) {
                        insertIdx = 0;
                        decodeTargetFrameIdx = curFrame;
                    } else {
                        int frontFrame = parseFrameIndex(frameQueue.get(0).getKey());
                        int endFrame = 0;
                        if (curFrame >= frontFrame) {
                            insertIdx = frameQueue.size();
                            endFrame = parseFrameIndex(frameQueue.get(frameQueue.size() - 1).getKey());
                            if (lastTargetFrameInWindow > endFrame) {
                                decodeTargetFrameIdx = 1 + endFrame;
                            } else {
                                break;
                            }
                        } else {
                            // 头插法
                            decodeTargetFrameIdx = frontFrame - 1;
                            insertIdx = 0;
                        }
                    }

                    // Decoding happens outside the frameQueue lock, so drawSynced and seekTo are
                    // not blocked while a bitmap is produced.
                    BitmapCache.Entry entry = decodeFrame(decodeTargetFrameIdx);

                    synchronized (frameQueue) {
                        if(entry != null) {
                            Log.e(tag, "aaabbbb: insertIdx: " + insertIdx + " decodeTargetFrameIdx: " + decodeTargetFrameIdx);
                            frameQueue.add(insertIdx, entry);
                        }
                        frameQueue.notifyAll();
                        // With a null entry nothing is inserted, so after the pause the same index
                        // is chosen again unless a seek breaks the loop first.
                        if (entry == null) {
                            // No bitmap for this frame; pause one slice before trying again.
                            try {
                                frameQueue.wait(200);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    // Filling stops when the window is full, after a backward seek, or after a
                    // forward seek of more than four frames. A forward seek of up to four keeps
                    // filling the old window: curFrame 10 and a seek to 13 keep decoding toward
                    // frame 18, and the next pass trims and extends the window.
                    if (frameQueue.size() == ws || currentFrame < curFrame || currentFrame - curFrame > 4) {
                        break;
                    }
                }
            }

            // 清理所有 cache
            synchronized (frameQueue) {
                // 清理一下缓存，这样我们就可以尽量释放内存，而不用等待 gc
                CollectionUtils.forEach(frameQueue, r -> r.release());
                // Every queued entry is released before clearing, and an owned cache is emptied
                // too.
                frameQueue.clear();
                if (ownsCache && c != null) {
                    c.releaseAll(true);
                }
            }
        } catch (Exception e) {
            // The failure path does the same cleanup and also wakes any drawSynced waiter, which
            // then finds no frame and keeps waiting until its 10 s limit.
            Log.e(tag, "SerialFrameRenderer: ", e);
            synchronized (frameQueue) {
                CollectionUtils.forEach(frameQueue, r -> r.release());
                frameQueue.clear();
                if (ownsCache && c != null) {
                    c.releaseAll(true);
                }
                frameQueue.notifyAll();
            }
        }
    }

    /**
     * Compares parsed indexes rather than key strings, since string order would put "42#10" before
     * "42#9".
     */
    private int compareFrames(BitmapCache.Entry e1, BitmapCache.Entry e2) {
        int firstIndex = parseFrameIndex(e1.getKey());
        int secondIndex = parseFrameIndex(e2.getKey());
        return Integer.compare(firstIndex, secondIndex);
    }

    /**
     * Only the first call acts. shutdown does not interrupt the decode thread, which ends when its
     * loop next checks abandoned; with wait true the caller blocks until the loop has released its
     * entries.
     */
    public void release(boolean wait) {
        if (!abandoned) {
            abandoned = true;
            currentFrame = 0;
            decoderExecutor.shutdown();
            if (wait) {
                try {
                    decoderExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Clamps the time, maps it to a frame index through the source, stores the index in
     * currentFrame, and wakes both the decode thread and any drawSynced waiter. Returns true when
     * the frame index changed.
     */
    public boolean seekTo(long timeUs) {
        checkNotAbandoned(); // 检测是不是已销毁

        // 处理超出范围的时间。
        long duration = source.getDuration();
        if (timeUs < 0) {
            timeUs = 0;
        } else if (timeUs > duration) {
            if (looping) {
                // Looping wraps into 0..duration, e.g. duration 1000 and time 1500 give 1500 %
                // 1001 = 499; without looping the time is held at 1000.
                timeUs %= (duration + 1);
            } else {
                timeUs = duration;
            }
        }
        final int newFrame = source.getFrameIndex(timeUs);
        final boolean disableOptimize = newFrame != currentFrame;
        currentFrame = newFrame;
        Log.e(tag, "seekTo: aaabbbb: " + currentFrame + "  timeUs: " + timeUs);
        long ts = System.currentTimeMillis();
        synchronized (frameQueue) {
            // 唤醒解码线程和等待中的绘制
            frameQueue.notifyAll();
        }
        Log.e(tag, "seekTo: cost: " + (System.currentTimeMillis() - ts ));
        return disableOptimize;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Draws the frame for currentFrame, scaled to fill the canvas through dstRect. The canvas is
     * cleared first, so a timeout or a recycled bitmap leaves it transparent.
     */
    public void drawSynced(Canvas canvas) {
        long ts = System.currentTimeMillis();
        checkNotAbandoned();
        // 清理画布。
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int width = source.getWidth();
        int height = source.getHeight();
        srcRect.set(0, 0, width, height);
        dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

        synchronized (frameQueue) {
            if (searchKey == null) {
                searchKey = frameCache.new Entry("", null);
            }
            searchKey.setKey(frameKey(currentFrame));
            // A negative result means the current frame is not in the queue yet; the search is
            // valid only because the queue stays sorted by index.
            int idx = Collections.binarySearch(frameQueue, searchKey, frameComparator);
            long startTime = System.currentTimeMillis();
            // Blocks until the decoder inserts the current frame, for at most 10 s in total, and
            // a timeout draws nothing.
            while (idx < 0) {
                long remaining = 10000L - (System.currentTimeMillis() - startTime);
                if (remaining <= 0) {
                    return;
                }
                try {
                    // wait releases the frameQueue lock so the decode thread can insert the frame;
                    // seekTo's notifyAll also wakes it, and the key is rebuilt after each wake
                    // because currentFrame may have moved.
                    frameQueue.wait(remaining);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                // 更新 idx
                searchKey.setKey(frameKey(currentFrame));
                idx = Collections.binarySearch(frameQueue, searchKey, frameComparator);
            }

            Log.e(tag, "syncDraw: aaabbbb:" + idx);
            // The draw happens under the lock, so the decode thread cannot remove this entry while
            // it is being drawn.
            Bitmap bitmap = Optional.ofNullable(frameQueue.get(idx)).map(i -> i.getBitmap()).orElse(null);
            if(bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, dstRect, null);
            }
            Log.e(tag, "syncDraw: cost: " + (System.currentTimeMillis() - ts));
        }
    }
}
