/*
 * Decodes a video source into a window of GL framebuffer copies and draws whichever buffered frame
 * matches each requested output time. onEncodeFrame must run first: it sizes the buffer from free
 * heap, builds the GL programs, creates the decoder, attaches its texture on a separate
 * HandlerThread and records the first frame's time. Each onFrame call maps the time through
 * mapTimestamp, which subclasses override, and either renders straight from the buffer or first
 * calls fillBuffer to seek and decode up to the target. fillBuffer blocks on frameLock while
 * frameWaiting is set, which the decoder's onRenderFrame callback sets and onFrameAvailable
 * clears. release frees the GL objects, decoder, frames and thread, then logs the time spent
 * filling and rendering.
 */
package app.video;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import com.prilaren.vavcomposition.export.ExportConfig;

import egl.EglCore;
import app.gl.FrameBufferImpl;
import app.gl.OesTexture;
import app.gl.RenderTarget;
import decode.MediaInfo;
import app.model.MediaType2;
import app.filter3.GlCopyRenderer;
import app.filter3.GlFilter;
import util.CollectionUtils;

public class VideoRenderer implements FrameSink {

    private final static String TAG = "VideoRenderer";

    /**
     * An empty array that serves only as the monitor guarding frameWaiting between the decoding
     * thread and the frame-available callback.
     */
    private final int[] frameLock = new int[0];

    private final MediaInfo config;

    private final GlFilter glRenderer;
    private final GlCopyRenderer copyRenderer;
    private final OesTexture blitter;

    private BaseDecoder decoder;

    private HandlerThread renderThread;

    /**
     * After onEncodeFrame this holds maxBufferSize frames. The first bufferCount are decoded in
     * decode order, and the rest are reset to a timeUs of Long.MAX_VALUE, so the whole list stays
     * sorted for binarySearch.
     */
    private final List<Frame> frameList;
    /**
     * The number of frames that fit in free heap, computed in onEncodeFrame.
     */
    private int maxBufferSize;
    private int bufferCount;
    private int width, height;
    /**
     * Set by onRenderFrame and cleared by onFrameAvailable; fillBuffer waits while it is true.
     */
    private boolean frameWaiting;

    private final Comparator<Frame> timeComparator = (first, second) -> compareByTime(first, second);
    /**
     * Reused as the lookup key in renderAt, so a search allocates nothing; the comparator reads
     * only its timeUs.
     */
    private final Frame searchKey = new Frame();
    /**
     * Time of the first frame decoded after seeking to 0, or 0 when none decodes; it marks the
     * frame allowed to serve times before the buffer.
     */
    private long firstFrameUs;

    /**
     * One buffered frame: a framebuffer copy of a decoded image together with its source time and
     * stream-edge flags.
     */
    private static class Frame {

        FrameBufferImpl img;
        long timeUs;
        boolean lastFrame;
        boolean firstFrame;

        Frame() {
            reset();
        }

        /**
         * Reallocates the framebuffer only when it is missing or has a different size, so recycled
         * slots keep their texture across batches; it throws if creation fails.
         */
        void setSize(int w, int h) {
            if (img == null || img.getWidth() != w || img.getHeight() != h) {
                if (img != null) {
                    FrameBufferImpl.destroyWithAttachments(img);
                    img = null;
                }
                img = FrameBufferImpl.createWithTexture(w, h);
                if (img == null || !img.isInitialized()) {
                    throw new RuntimeException("???");
                }
            }
        }

        /**
         * Frees the GL framebuffer as well as resetting, and is called only from release.
         */
        void release2() {
            if (img != null) {
                FrameBufferImpl.destroyWithAttachments(img);
                img = null;
            }

            reset();
        }

        void reset() {
            // Long.MAX_VALUE sorts unused slots after every decoded frame, which keeps frameList
            // ordered for binary search.
            timeUs = Long.MAX_VALUE;
            lastFrame = false;
            firstFrame = false;
        }

        @Override
        public String toString() {
            return "VFrame{" +
                    ", srcTimeUs=" + timeUs +
                    ", srcFirstFrame=" + firstFrame +
                    ", srcLastFrame=" + lastFrame +
                    '}';
        }
    }

    public VideoRenderer(MediaInfo config) {
        if (config == null || config.mediaType != MediaType2.VIDEO) {
            throw new IllegalArgumentException("mmd->" + config);
        }

        this.config = config;

        glRenderer = new GlFilter();
        copyRenderer = new GlCopyRenderer();
        blitter = new OesTexture();

        frameList = new LinkedList<>();
    }

    /**
     * Decodes forward until a frame at or past timeUs is buffered, seeking first when the target
     * cannot be reached by decoding on.
     */
    private void fillBuffer(long timeUs) {
        /// keep only the newest frame of the previous batch
        if (bufferCount > 0) {

            for (int i = 0; i < bufferCount - 1; i++) {
                frameList.get(i).reset();
            }
            // Example: with 4 buffered frames, slots 0 to 2 are reset and the newest, in slot 3,
            // swaps into slot 0; with one frame the swap is a no-op.
            Collections.swap(frameList, 0, bufferCount - 1);

            bufferCount = 1;
        }

        /// seek when the target lies outside the current decoding range
        long targetUs = timeUs;

        // Decoding only moves forward, so a target at or before the decoder's current time, or
        // past getKeyFrameEndUs, needs a seek. The kept frame is dropped because it no longer
        // borders the new range.
        if (timeUs <= decoder.getCurrentTimeUs() || timeUs > decoder.getKeyFrameEndUs()) {
            if (bufferCount > 0) {
                frameList.get(0).reset();
                bufferCount = 0;
            }
            decoder.seekTo(targetUs);
            // If the seek leaves a negative current time, the target steps back 1 ms per try, for
            // example 5000, 4000, 3000 µs, until a seek lands or the target drops below 0.
            if (decoder.getCurrentTimeUs() < 0L) {
                while (targetUs >= 0 && decoder.getCurrentTimeUs() < 0L) {
                    targetUs -= 1000L;
                    decoder.seekTo(targetUs);
                }
            }
        }

        boolean running;
        do {
            running = decoder.decodeFrame();

            // wait until the decoded frame reaches the surface texture
            synchronized (frameLock) {
                while (frameWaiting) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "onFrameDecoded: ", e);
                        throw new RuntimeException(e);
                    }
                }
            }

            // A false decodeFrame is accepted only at output end of stream, and anything else
            // aborts the export. The newest buffered frame is flagged as last so hasFrameAt can
            // serve later times from it.
            if (!running) {
                if (!decoder.isOutputEos()) {
                    throw new RuntimeException();
                }

                if (bufferCount > 0) {
                    frameList.get(bufferCount - 1).lastFrame = true;
                }

                break;
            }

            final long frameUs = decoder.getCurrentTimeUs();

            // updateTexImage latches the decoded image into the OES texture, and the texture
            // matrix copied next orients how it is sampled.
            decoder.getSurfaceTexture().updateTexImage();

            glRenderer.getTextureMatrix().setFromSurfaceTexture(decoder.getSurfaceTexture());

            /// recycle the oldest frame when the buffer is full
            if (bufferCount >= maxBufferSize) {
                // When the buffer is full, the oldest slot moves to the tail in reset state, so
                // the list stays sorted and bufferCount drops to make room.
                final Frame frame = frameList.remove(0);
                frame.reset();
                frameList.add(frame);

                bufferCount--;
            }

            // Slot bufferCount is the first free one, and the OES image is drawn into its
            // framebuffer at the export size.
            final Frame frame = frameList.get(bufferCount);
            frame.setSize(width, height);

            /// render to texture
            glRenderer.use();
            {
                glRenderer.bindTexture(glRenderer.getImageTextureName(), blitter);
                glRenderer.configure(frame.img);
            }
            glRenderer.reset();

            frame.timeUs = frameUs;

            // Only the frame whose time equals firstFrameUs is flagged, which lets hasFrameAt
            // serve earlier requests from it.
            if (frameUs == firstFrameUs) {
                frame.firstFrame = true;
            }

            bufferCount++;

            /// until the target frame
            if (frameUs >= timeUs) {
                // The loop stops at the first frame at or after the target, so the buffer ends on
                // the frame that covers timeUs or just passes it.
                break;
            }

        } while (true);
    }

    /**
     * True when the buffer is non-empty and timeUs lies between the oldest and newest buffered
     * times, or lies beyond them on a side where the edge frame is the stream's first or last. An
     * empty buffer gives false.
     */
    private boolean hasFrameAt(long timeUs) {
        if (bufferCount > 0 && (timeUs < frameList.get(0).timeUs || timeUs > frameList.get(bufferCount - 1).timeUs)) {

            // outside the buffered range only the first or last frame of the stream can serve
            if (timeUs > frameList.get(bufferCount - 1).timeUs && frameList.get(bufferCount - 1).lastFrame) {
            }
            else if (timeUs < frameList.get(0).timeUs && frameList.get(0).firstFrame) {
            }
            else {
                return false;
            }
        }

        return bufferCount > 0;
    }

    /**
     * Runs on renderThread and counts the latch down on both success and failure, so onEncodeFrame
     * never waits forever; any exception is handed back through err[0].
     */
    private void initDecoder(CountDownLatch latch, Exception[] err) {
        try {
            decoder.attachTexture(blitter.id());
            latch.countDown();
        } catch (Exception e) {
            Log.e(TAG, "init: ", e);
            err[0] = e;
            latch.countDown();
        }
    }

    private static int compareByTime(Frame first, Frame second) {
        return Long.compare(first.timeUs, second.timeUs);
    }

    private void renderAt(RenderTarget target, long timeUs) {
        final Frame key = searchKey;
        key.timeUs = timeUs;

        // The search covers the full list. Because reset slots hold Long.MAX_VALUE, a time past
        // the newest frame gets insertion point bufferCount and resolves to the newest frame.
        int i = Collections.binarySearch(frameList, key, timeComparator);

        // not found: use the latest frame before the insertion point
        if (i < 0) {
            // Example: buffered times 0, 33333 and 66666 with target 50000 give -3, so insertion
            // point 2, then slot 1 (33333). A target before slot 0 keeps slot 0.
            i = -i - 1;
            if (i == 0) {
                i = 0;
            } else {
                i--;
            }
        }

        final Frame frame = frameList.get(i);

        copyRenderer.use();
        {
            copyRenderer.bindTexture(copyRenderer.getImageTextureName(), frame.img.getColorAttachment());
            copyRenderer.configure(target);
        }
        copyRenderer.reset();
    }

    private long fillTimeMs, renderTimeMs;

    @Override
    public void onFrame(ExportConfig config, RenderTarget target, long timeUs) {
        timeUs = mapTimestamp(timeUs);

        if (hasFrameAt(timeUs)) {

            final long startTs = System.currentTimeMillis();

            renderAt(target, timeUs);

            renderTimeMs += System.currentTimeMillis() - startTs;
        }

        else {

            final long fillStartTs = System.currentTimeMillis();

            fillBuffer(timeUs);

            fillTimeMs += System.currentTimeMillis() - fillStartTs;

            final long startTs = System.currentTimeMillis();

            renderAt(target, timeUs);

            renderTimeMs += System.currentTimeMillis() - startTs;
        }
    }

    @Override
    public void onEncodeFrame(EglCore core, ExportConfig config, int w, int h) {
        // Example: 1280x720 at 4 bytes per pixel is 3,686,400 bytes; with 209,715,200 bytes of
        // heap available this allows 56 frames.
        final long frameSize = w * h * 4;

        final Runtime runtime = Runtime.getRuntime();
        final long total = runtime.totalMemory();
        final long free = runtime.freeMemory();

        // Available heap is the maximum heap minus what is currently in use (total minus free).
        final long availableMem = runtime.maxMemory() - (total - free);

        maxBufferSize = (int) (availableMem / frameSize);

        Log.e(TAG, "init: maxBufferSize->" + maxBufferSize + " memPer->" + frameSize
                + " maxAvai->" + availableMem);

        frameList.clear();
        // New frames start without a framebuffer; setSize creates one the first time a slot is
        // filled.
        CollectionUtils.fill(frameList, maxBufferSize, Frame::new);

        glRenderer.init();

        glRenderer.setViewport(0, 0, w, h);

        width = w;
        height = h;

        blitter.init(null);

        copyRenderer.init();
        copyRenderer.setViewport(0, 0, w, h);

        /// attach the texture on a dedicated thread
        try {
            decoder = new BaseDecoder(this.config);

            {
                // The texture is attached from renderThread's looper while this thread waits on
                // the latch. A failure there is rethrown here and then wrapped in a
                // RuntimeException below.
                renderThread = new HandlerThread("VideoRenderer st");
                renderThread.start();
                final Handler handler = new Handler(renderThread.getLooper());

                final CountDownLatch latch = new CountDownLatch(1);
                final Exception[] err = new Exception[]{null};
                handler.post(() -> initDecoder(latch, err));

                latch.await();
                if (err[0] != null) {
                    throw err[0];
                }
            }

            decoder.initCodec();

            // Decoding one frame from 0 records the stream's first timestamp before the frame
            // listener is installed.
            decoder.seekTo(0L);
            if (!decoder.decodeFrame()) {
                firstFrameUs = 0L;
            } else {
                firstFrameUs = decoder.getCurrentTimeUs();
            }

            decoder.setFrameListener(new BaseDecoder.FrameListener() {
                AtomicInteger counter = new AtomicInteger(0);

                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (frameLock) {
                        frameWaiting = false;
                        frameLock.notifyAll();
                    }
                }

                @Override
                public boolean onRenderFrame(BaseDecoder decoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
                    synchronized (frameLock) {
                        frameWaiting = true;
                    }

                    return true;
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The timers restart with each setup.
        fillTimeMs = 0L;
        renderTimeMs = 0L;
    }

    /**
     * Identity here; subclasses override it to change which source time is drawn for an output
     * time.
     */
    protected long mapTimestamp(long timeUs) {
        return timeUs;
    }

    @Override
    public void release() {
        glRenderer.reset();
        glRenderer.destroy();

        if (decoder != null) {
            decoder.releaseResources();
            decoder = null;
        }

        blitter.destroy();

        copyRenderer.reset();
        copyRenderer.destroy();

        for (Frame frame : frameList) {
            frame.release2();
        }

        if (renderThread != null) {
            // quitSafely lets messages already due finish before the looper stops.
            renderThread.quitSafely();
            renderThread = null;
        }

        // Formatting millisecond totals as a GMT time of day prints them as durations, for example
        // 83,250 ms as 00:01:23.250.
        final DateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        final Date date = new Date();
        date.setTime(fillTimeMs);
        final String fillBeforeStr = formatter.format(date);

        date.setTime(renderTimeMs);
        final String renderFrameCostStr = formatter.format(date);

        Log.e(TAG, "DEBUG_TIME_OVERHEAD: fillBefore->" + fillBeforeStr
                + " renderFrameCostStr->" + renderFrameCostStr);
    }
}
