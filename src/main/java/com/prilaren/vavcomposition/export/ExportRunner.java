/*
 * Runs one mp4 export of a generative picture. Call setListeners before start, because start fires
 * onStart right away and then hands the config and an end callback to the encoder. That callback
 * turns the encoder's end cause into a call to at most one listener: success goes to the
 * ProgressListener and failure goes to the ErrorListener. A cancelled end reaches no listener.
 * isFinished and cancel only pass through to the same encoder instance.
 */
package com.prilaren.vavcomposition.export;

import com.dranonix.art.generator.render.code.BitmapFrameSink;
import com.dranonix.art.generator.render.code.CodeRenderer;

import app.video.DualRendererBase;
import app.video.EndCause;
import app.video.ExportListener;

/**
 * The generative save page's mp4 export: the frames of the renderer's picture, at the config's size,
 * frame rate and length, encoded by app.video.DualRendererBase on its own thread. The listeners
 * hear the start, a failure, and the finished file.
 */
public class ExportRunner {
    public interface StartListener {
        void onStart();
    }

    public interface ErrorListener {
        void onError(String message);
    }

    public interface ProgressListener {
        void onFinish(String path);
    }

    private final CodeRenderer source;
    private final DualRendererBase encoder = new DualRendererBase();
    private StartListener startListener;
    private ErrorListener errorListener;

    public ExportRunner(CodeRenderer source) {
        this.source = source;
    }

    public void setListeners(StartListener startListener, ErrorListener errorListener) {
        this.startListener = startListener;
        this.errorListener = errorListener;
    }

    public void start(ExportConfig config, ProgressListener progressListener) {
        // The frame count rounds up and is never below 1. For example, 2,000,001 us at 30 fps
        // gives 60.00003, which becomes 61 frames, and a zero duration still gives 1 frame.
        int frameCount = (int) Math.max(1, Math.ceil(config.durationUs * config.vFrameRate / 1e6));
        // Frame i is rendered on demand at the config's size, the second input is null, and the
        // frame rate is rounded to a whole number, so 29.97 becomes 30.
        encoder.setInputs(new BitmapFrameSink(i -> source.renderFrame(config.vWidth, config.vHeight, i),
                frameCount, Math.round(config.vFrameRate)), null);
        if (startListener != null) {
            startListener.onStart();
        }
        encoder.export(config, new ExportListener() {
            @Override
            public void onProgress(long frameIndex, long totalFrameCount) {
            }

            @Override
            public void onFinished(ExportConfig exportConfig, EndCause endCause, android.net.Uri path) {
                // Success reports config.destPath, not the Uri passed here, and the
                // progressListener is called without a null check.
                if (endCause.errCode == DualRendererBase.END_SUCCESS) {
                    progressListener.onFinish(exportConfig.destPath);
                } else if (endCause.errCode != DualRendererBase.END_CANCELLED && errorListener != null) {
                    // If no ErrorListener is set, a failure message is dropped.
                    errorListener.onError(endCause.msg);
                }
            }
        });
    }

    public boolean isFinished() {
        return encoder.isEnded();
    }

    public void cancel() {
        encoder.cancel();
    }
}
