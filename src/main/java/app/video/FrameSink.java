/*
 * Receives export frames: onFrame with a render target and timestamp, onEncodeFrame with the EGL
 * core and size, then release.
 */
package app.video;

import app.gl.RenderTarget;
import egl.EglCore;

import com.prilaren.vavcomposition.export.ExportConfig;

public interface FrameSink {
    void onEncodeFrame(EglCore eglcore, ExportConfig config, int width, int height);

    void onFrame(ExportConfig config, RenderTarget target, long ptsUs);

    void release();
}
