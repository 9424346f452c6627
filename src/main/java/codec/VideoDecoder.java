package codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Decodes one video file onto a Surface, one requested frame at a time (VpGlRenderer's decoder):
 * seekTo decodes forward to the frame at the target time, renders it to the surface and reports
 * it. At most maxPendingFrames rendered frames may wait for the surface's consumer to take them
 * (notifyFrameAvailable); a decode in progress stops at interrupt(). All calls but interrupt and
 * notifyFrameAvailable come from the one decode thread.
 */
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    private static final long TIMEOUT_US = 10000L;
    /** Decoding forward this far is slower than seeking to the previous key frame. */
    private static final long MAX_FORWARD_US = 2000000L;

    public interface OnFrameListener {
        /** targetTimeUs is the time asked for; ptsUs the time of the frame now on the surface. */
        void onFrame(long targetTimeUs, long ptsUs);
    }

    private final int maxPendingFrames;
    private final Object frameLock = new Object();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private Surface surface;
    private String path;
    private OnFrameListener listener;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private volatile boolean interrupted;
    private int pendingFrames;
    private boolean inputDone;
    private boolean outputDone;
    private long lastPtsUs = -1;

    public VideoDecoder(int maxPendingFrames) {
        this.maxPendingFrames = Math.max(1, maxPendingFrames);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnFrameListener(OnFrameListener listener) {
        this.listener = listener;
    }

    /** Opens the file's first video track; false if there is none or no decoder takes it. */
    public boolean prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, surface, null, 0);
                    codec.start();
                    return true;
                }
            }
            Log.e(TAG, "prepare: no video track in " + path);
        } catch (Exception e) {
            Log.e(TAG, "prepare: " + path, e);
        }
        release();
        return false;
    }

    /**
     * Renders the first frame at or after timeUs (exact), or the first frame the decoder gives
     * after the key frame before it (not exact); past the end, the last frame stays.
     */
    public void seekTo(long timeUs, boolean exact) {
        interrupted = false;
        if (codec == null) {
            return;
        }
        try {
            if (lastPtsUs < 0 || timeUs < lastPtsUs || timeUs - lastPtsUs > MAX_FORWARD_US) {
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                codec.flush();
                inputDone = false;
                outputDone = false;
                lastPtsUs = -1;
            } else if (timeUs <= lastPtsUs || outputDone) {
                // the frame on the surface already is the one asked for
                report(timeUs);
                return;
            }
            decodeTo(timeUs, exact);
        } catch (IllegalStateException e) {
            Log.e(TAG, "seekTo: " + timeUs, e);
        }
    }

    private void decodeTo(long timeUs, boolean exact) {
        while (!interrupted) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out < 0) {
                continue;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                codec.releaseOutputBuffer(out, false);
                outputDone = true;
                report(timeUs);
                return;
            }
            boolean show = !exact || info.presentationTimeUs >= timeUs;
            if (show) {
                waitForConsumer();
            }
            codec.releaseOutputBuffer(out, show);
            lastPtsUs = info.presentationTimeUs;
            if (show) {
                report(timeUs);
                return;
            }
        }
    }

    private void report(long timeUs) {
        OnFrameListener l = listener;
        if (l != null) {
            l.onFrame(timeUs, lastPtsUs);
        }
    }

    private void waitForConsumer() {
        synchronized (frameLock) {
            // bounded wait: a consumer that never answers only slows the decode down
            for (int i = 0; pendingFrames >= maxPendingFrames && i < 10 && !interrupted; i++) {
                try {
                    frameLock.wait(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            pendingFrames++;
        }
    }

    /** The surface's consumer took a frame. */
    public void notifyFrameAvailable() {
        synchronized (frameLock) {
            if (pendingFrames > 0) {
                pendingFrames--;
            }
            frameLock.notifyAll();
        }
    }

    /** Stops the decode in progress; the next seekTo decodes again. */
    public void interrupt() {
        interrupted = true;
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "release: ", e);
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
