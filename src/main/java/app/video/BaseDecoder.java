/*
 * Decodes one audio or video track of a media file, with a MediaExtractor feeding a MediaCodec and
 * one output frame per decodeFrame call. The constructor opens the source and picks the track. A
 * caller then optionally calls attachTexture so the codec renders into a SurfaceTexture, calls
 * initCodec, and repeatedly calls decodeFrame, using seekTo to jump and releaseResources at the
 * end. Each decoded buffer goes to the FrameListener, whose onRenderFrame result decides whether
 * it is rendered. For video, the decoder also tracks the key-frame interval around the current
 * time.
 */
package app.video;

import app.files.AppContext;

import compat.FileUtils;

import decode.MediaInfo;
import app.model.MediaType2;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class BaseDecoder {
    /**
     * Taken from the track's KEY_DURATION, or from config.durationUs when the track has none.
     * seekTo clamps to it, and end of stream sets the current time to it.
     */
    public final long durationUs;
    public MediaInfo config;
    MediaFormat format;
    protected MediaCodec codec;
    protected int trackIndex;
    FrameListener frameListener;
    SurfaceTexture surfaceTexture;
    Surface surface;
    protected MediaExtractor extractor;
    protected MediaCodec.BufferInfo bufferInfo;
    private String logTag;
    /**
     * Presentation time of the last output frame, or the sync sample position after a seek.
     */
    private long currentTimeUs;
    /**
     * Set by releaseResources and read only by toString.
     */
    private volatile boolean released;
    private boolean outputEos;
    /**
     * Bounds of the key-frame interval that holds currentTimeUs, kept by updateKeyFrameRange: the
     * start is inclusive and the end exclusive.
     */
    private long keyFrameStartUs;
    private long keyFrameEndUs;
    /**
     * Key-frame times ending with the duration, filled once and only for video tracks.
     */
    private List<Long> keyFrameTimes = new ArrayList<>();
    /**
     * Time of the frame before the current one, used only to log the gap between frames.
     */
    private long previousTimeUs = -1;
    /**
     * Kept as one field so the same listener instance is installed on every SurfaceTexture created
     * by attachTexture.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener = surfaceTexture -> this.onFrameAvailable(surfaceTexture);

    public BaseDecoder(MediaInfo config) throws Exception {
        this.config = config;
        logTag = config.mediaType == MediaType2.VIDEO ? "V: " : "A: ";
        extractor = new MediaExtractor();

        // sourceType 1 reads from the app assets through a descriptor covering the asset's offset
        // and length. sourceType 0 reads a content URI or a plain path. Any other value is
        // rejected.
        if (config.sourceType == 1) {
            AssetFileDescriptor descriptor = AssetLoader.instance.openAssetFd(config.filePath);
            try {
                extractor.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                // Closed in finally, so the descriptor is released even if setDataSource throws.
                descriptor.close();
            }
        } else if (config.sourceType == 0) {
            if (FileUtils.isContentUri(config.filePath)) {
                Uri uri = Uri.parse(config.filePath);
                ParcelFileDescriptor descriptor =
                        AppContext.appContext.getContentResolver()
                                .openFileDescriptor(uri, "r");
                if (descriptor == null) throw new RuntimeException("???");
                try {
                    extractor.setDataSource(descriptor.getFileDescriptor());
                } finally {
                    descriptor.close();
                }
            } else {
                extractor.setDataSource(config.filePath);
            }
        } else {
            throw new RuntimeException("unsupported.");
        }
        // Only the selected track's samples are read afterwards, so every later readSampleData
        // comes from this track.
        trackIndex = findTrack(config.mediaType, extractor);
        if (trackIndex < 0) {
            throw new Exception("No track found for " + (config.mediaType == MediaType2.AUDIO ? "audio" : "video"));
        }
        extractor.selectTrack(trackIndex);
        format = extractor.getTrackFormat(trackIndex);
        // Blocks until KeyFrameTimesManager has scanned the file or marked it failed.
        if (config.mediaType == MediaType2.VIDEO) {
            //通过视频提取出关键帧的时间戳
            prepareKeyFrames();
        }
        bufferInfo = new MediaCodec.BufferInfo();
        Logger.log("MediaExtractor.KEY_FRAME_RATE");
        released = false;
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        } else {
            durationUs = config.durationUs;
        }
    }

    /**
     * Returns the index of the first track whose MIME starts with "audio" or "video", or -1 if
     * there is none. Any type other than AUDIO is searched as video.
     */
    private int findTrack(MediaType2 trackType, MediaExtractor extractor) {
        String mimePrefix = trackType == MediaType2.AUDIO ? "audio" : "video";
        for (int track = 0; track < extractor.getTrackCount(); track++) {
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) return track;
        }
        return -1;
    }

    /**
     * Loads the list once and starts with the first interval, entries 0 and 1. The list must hold
     * at least two entries here, because get(0) and get(1) throw IndexOutOfBoundsException on a
     * shorter list.
     */
    private void prepareKeyFrames() {
        if (keyFrameTimes.isEmpty()) {
            List<Long> list = KeyFrameTimesManager.instance.getKeyFrames(this.config);
            keyFrameTimes.addAll(list);
            keyFrameStartUs = keyFrameTimes.get(0);
            keyFrameEndUs = keyFrameTimes.get(1);
        }
    }

    /**
     * Forwards SurfaceTexture callbacks to the listener and logs its exceptions, so they do not
     * reach the callback thread.
     */
    private void onFrameAvailable(SurfaceTexture surfaceTexture) {
        try {
            if (this.frameListener != null) {
                this.frameListener.onFrameAvailable(surfaceTexture);
            }
        } catch (Exception e) {
            Log.e("BaseDecoder", "Onframeavailable: ", e);
        }

    }

    /**
     * Skips the search while the time is still inside the current interval; otherwise it
     * binary-searches keyFrameTimes for the entries around it. Example: with times [0, 1000000,
     * 2000000, 2500000] and currentTimeUs 1500000, the first middle is index 2 (2000000). The time
     * is below that entry and at or above index 1, so the interval becomes 1000000 to 2000000.
     */
    private void updateKeyFrameRange() {
        if (currentTimeUs >= keyFrameStartUs && currentTimeUs < keyFrameEndUs) {
            return;
        }
        int list_size = keyFrameTimes.size();
        int left = 0;
        int right = list_size;
        // At or past the end, the interval is the last one, running from the second-to-last entry
        // to the duration.
        if (currentTimeUs >= durationUs) {
            keyFrameStartUs = keyFrameTimes.get(list_size - 2);
            keyFrameEndUs = durationUs;
            return;
        }
        // Left and right bracket the answer. Each of the three checks ends the search once the
        // time sits exactly on the middle entry, just below it or just above it.
        while (right - left > 1) {
            int middle = (left + right) / 2;
            long midValue = keyFrameTimes.get(middle);
            if (currentTimeUs == midValue) {
                left = middle;
                right = left + 1;
                break;
            }
            if (currentTimeUs < midValue && keyFrameTimes.get(middle - 1) <= currentTimeUs) {
                left = middle - 1;
                right = middle;
                break;
            }
            if (currentTimeUs >= midValue && currentTimeUs < keyFrameTimes.get(middle + 1)) {
                left = middle;
                right = middle + 1;
                break;
            }
            if (currentTimeUs < midValue) {
                /* look below */
                right = middle;
            } else {
                /* look above */
                left = middle;
            }
        }
        keyFrameStartUs = keyFrameTimes.get(left);
        keyFrameEndUs = keyFrameTimes.get(right);
        Logger.log("I-Frame: " + keyFrameStartUs + "  Next I-Frame: " + keyFrameEndUs);
    }

    /**
     * Must run before initCodec, which passes this surface to configure. Without it, the codec is
     * configured with a null surface and outputs to ByteBuffers.
     */
    public void attachTexture(int texId) {
        surfaceTexture = new SurfaceTexture(texId);
        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Each pass feeds one input sample and then drains output, repeating until one frame has gone
     * to the listener or 100 output polls have timed out. A pass waits up to 1 ms for input and 3
     * ms for output, so a call that gets no output gives up after about 100 × 4 ms = 400 ms and
     * returns false. The method also returns false when the codec is not initialized or the output
     * reached end of stream.
     */
    public boolean decodeFrame() {
        if (codec == null) return false;
        boolean gotDecodeFrame = false;
        int noOutputCounter = 0;
        int noOutputCounterLimit = 100;
        while (noOutputCounter < noOutputCounterLimit && !gotDecodeFrame) {
            // feed more data to the decoder.
            int inputBufIndex = codec.dequeueInputBuffer(1000);
            if (inputBufIndex > -1) {
                ByteBuffer inputBuf = codec.getInputBuffers()[inputBufIndex];
                int chunkSize = extractor.readSampleData(inputBuf, 0);
                // A negative size means the extractor has no more samples. The empty EOS buffer
                // makes the codec drain its remaining frames and then emit an EOS output.
                if (chunkSize < 0) {
                    // End of stream -- send empty frame with EOS flag set.
                    codec.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Logger.log(logTag + "Dec: input: EOS");
                } else {
                    if (extractor.getSampleTrackIndex() != trackIndex) {
                        Logger.log(logTag + "WEIRD: got sample from track " + extractor.getSampleTrackIndex()
                                + ", expected " + trackIndex);
                    }
                    long presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, 0);
                    // Advances after queuing so the next pass reads the following sample.
                    boolean ret = extractor.advance();
                    Logger.log(logTag + "Dec: input: " + presentationTimeUs + " advance:" + ret);
                }
            } else {
                Logger.log(logTag + "无可用 input buffer inputIndex->" + inputBufIndex);
            }
            // Drain output until a frame is handled or none is available.
            boolean dequeueOutputBuffer;
            do {
                int decoderStatus = codec.dequeueOutputBuffer(bufferInfo, 3000);
                // A timeout ends the inner loop so the outer loop can feed more input before
                // polling again.
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    Logger.log(logTag + "Dec: no output available tryTimes->" + noOutputCounter);
                    noOutputCounter++;
                    dequeueOutputBuffer = false;
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Logger.log(logTag + "Dec: output buffers changed");
                    // Status codes like this one carry no frame, so the loop polls again at once.
                    dequeueOutputBuffer = true;
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Logger.log(logTag + "Dec: output format changed");
                    dequeueOutputBuffer = true;
                } else if (decoderStatus < 0) {
                    throw new RuntimeException("unexpected result from dequeueOutputBuffer: " +
                            decoderStatus);
                } else { // decoderStatus >= 0
                    // At end of stream the current time is pinned to the duration, the empty
                    // buffer is returned without rendering, and the call reports that no frame was
                    // decoded.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.log(logTag + "Dec: output: EOS");
                        currentTimeUs = durationUs;
                        dequeueOutputBuffer = false;

                        outputEos = true;

                        boolean doRender = false;
                        codec.releaseOutputBuffer(decoderStatus, doRender);

                        return false;
                    }
                    previousTimeUs = currentTimeUs;

                    // updateCurTimeUs
                    currentTimeUs = bufferInfo.presentationTimeUs;

                    //update keyframe
                    outputEos = false;
                    // Keeps the key-frame interval in step with the new time.
                    updateKeyFrameRange();

                    Logger.log(logTag + "Dec: output: " + currentTimeUs + " " + (currentTimeUs - previousTimeUs));

                    boolean doRender = false;
                    if (frameListener != null) {
                        ByteBuffer decodeBuffer = codec.getOutputBuffers()[decoderStatus];
                        // The listener sees the raw output buffer and decides whether
                        // releaseOutputBuffer renders this frame to the surface.
                        doRender = frameListener.onRenderFrame(this, decodeBuffer, bufferInfo);
                        Logger.log(logTag + "Dec: render->" + doRender);
                    }

                    // Every dequeued buffer is released here, rendered or not. Holding it would
                    // leave the codec short of output buffers.
                    codec.releaseOutputBuffer(decoderStatus, doRender);

                    dequeueOutputBuffer = false;
                    gotDecodeFrame = true;
                }
            } while (dequeueOutputBuffer);
        }
        return gotDecodeFrame;
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public long getKeyFrameEndUs() {
        return keyFrameEndUs;
    }

    public boolean isOutputEos() {
        return outputEos;
    }

    /**
     * Releases the texture, surface, codec and extractor in that order, catching each codec and
     * extractor failure so the later steps still run. Afterwards decodeFrame returns false and
     * seekTo does nothing, because codec is null.
     */
    public void releaseResources() {
        released = true;

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Log.e("BaseDecoder", "release: ", e);
            }
            try {
                codec.release();
            } catch (Exception e) {
                Log.e("BaseDecoder", "release: ", e);
            }
            codec = null;
        }
        try {
            if (extractor != null) {
                extractor.release();
            }
        } catch (Exception e) {
            Log.e("BaseDecoder", "release: ", e);
        } finally {
            extractor = null;
        }
    }

    /**
     * Moves the extractor to the sync sample at or before timeUs, clamped to the duration, and
     * flushes the codec so no frames from before the seek come out. Example: seeking to 3500000
     * with key frames every 2000000 sets currentTimeUs to 2000000.
     */
    public void seekTo(long timeUs) {
        if (codec == null || extractor == null) return;

        if (timeUs > durationUs) {
            timeUs = durationUs;
        }
        //此处的值只是定位到关键帧，比预定的值可能早一些
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        try {
            codec.flush();
        } catch (Exception e) {
            Log.e("BaseDecoder", "seekTo: ", e);
        }
        try {
            // Falls back to the requested time if reading the sample time fails.
            currentTimeUs = extractor.getSampleTime();
        } catch (Exception e) {
            Log.e("BaseDecoder", "seekTo: ", e);
            currentTimeUs = timeUs;
        }
        outputEos = false;
        Logger.log(logTag + "Dec: seekTo: " + timeUs);
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Creates a decoder for the track's MIME type. configure and start are tried with square sizes
     * 100x100, 101x101 and so on, stopping at the first size the codec accepts. If every size up
     * to 1999 fails, the last exception is thrown. The loop overwrites KEY_WIDTH and KEY_HEIGHT in
     * the track format. Output goes to surface, so attachTexture must come first if rendering to a
     * texture is wanted.
     */
    public void initCodec() throws Exception {
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        Exception exception = new Exception();
        // Retry configuration with growing sizes until the decoder accepts one.
        boolean success = true;
        for (int i = 100; i < 2000; i++) {
            format.setInteger(MediaFormat.KEY_WIDTH, i);
            format.setInteger(MediaFormat.KEY_HEIGHT, i);

            try {
                codec.configure(format, surface, null, 0);
                codec.start();
            } catch (Exception e) {
                success = false;
                exception = e;
                continue;
            }
            success = true;
            Log.e("decoder init", "decoder W:" + i);
            break;
        }
        if (!success) {
            throw exception;
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "BaseDecoder{" +
                "decoder=" + codec +
                ", outputEOS=" + outputEos +
                ", released=" + released +
                '}';
    }

    /**
     * onFrameAvailable fires when a rendered frame reaches the SurfaceTexture. onRenderFrame is
     * called once per decoded buffer and returns whether to render it.
     */
    public interface FrameListener {
        void onFrameAvailable(SurfaceTexture surfaceTexture);

        boolean onRenderFrame(BaseDecoder baseDecoder, ByteBuffer decodeBuffer, MediaCodec.BufferInfo bufferInfo);
    }
}
