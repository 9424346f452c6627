/*
 * Draws frames from a FrameSource through a Canvas onto the Surface, latches them into the OES
 * texture and draws that with the filter program. advance seeks the frame renderer and invalidates
 * the parent when the seek reports true. render clears the canvas, draws the synced frame, posts
 * it, calls updateTexImage and copies the frame transform. setSize snaps and caps the size, sets
 * width and height from the source aspect ratio, and resizes the buffer. GL setup is lazy, on the
 * first render or advance.
 */
package effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import app.frames.FrameSource;
import app.frames.SerialFrameRenderer;
import app.geometry2.Size2;
import app.gl.GLMatrix;
import app.gl.RenderTarget;
import app.render.DebugFlags;
import app.render.Layer2;
import app.render.SizeSnapper;
import galtatec.BitmapCache;
import color.ColorUtil;
import app.gl3.GlUtils;
import layout.RenderContext;

public class SurfaceTextureRenderer extends SurfaceRenderer {

    /**
     * Passed to the frame renderer when it is created.
     */
    private BitmapCache host;

    private final FrameSource source;
    /**
     * 与视频源 1对1绑定
     */
    private SerialFrameRenderer surfaceTexture2;
    /**
     * Transform of the last latched frame, reapplied as the texture matrix.
     */
    private final GLMatrix surfaceFrame = new GLMatrix();
    private int width;
    private int height;
    private boolean looping;

    public SurfaceTextureRenderer(BitmapCache host, FrameSource source, int targetSize) {
        this.host = host;
        this.source = source;
        setSize(targetSize);
    }

    /**
     * A non-null frame renderer marks readiness; setUp runs first so surfaceTexture exists before
     * the buffer is sized.
     */
    private boolean ensureReady() {
        if (surfaceTexture2 != null) {
            return true;
        }
        if (!setUp()) {
            releaseSurface();
            return false;
        }
        // Uses the size last computed by setSize.
        surfaceTexture.setDefaultBufferSize(width, height);

        surfaceTexture2 = new SerialFrameRenderer(host, source);
        return true;
    }

    private void releaseSurface() {
        if (surfaceTexture2 != null) {
            surfaceTexture2.release(false);
            surfaceTexture2 = null;
        }
    }

    @Override
    public void onRelease(RenderContext context) {
        // GL objects go first, then the frame renderer.
        super.onRelease(context);
        releaseSurface();
    }

    @Override
    public void render(RenderContext context, RenderTarget dst, boolean flipHorizontal, boolean flipVertical, float alpha) {
        // Setup failed: the target is cleared to transparent and nothing is drawn.
        if (!ensureReady()) {
            dst.bind2();
            GlUtils.clear(Color.TRANSPARENT);
            dst.unbind();
            Log.e(tag, "onRender: init st res failed.");
            return;
        }

        long t1 = DebugFlags.debugRenderSpeed ? System.currentTimeMillis() : 0;
        long t0 = DebugFlags.debugRenderSpeed ? System.currentTimeMillis() : 0;
        final Canvas canvas = surface.lockCanvas(null);
        if (DebugFlags.debugRenderSpeed) {
            Log.e(tag, "onRender: lockCanvas cost: " + (System.currentTimeMillis() - t0));
        }
        try {
            // Cleared so pixels from the previous frame do not show through transparent areas.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceTexture2.drawSynced(canvas);
        } finally {
            t0 = DebugFlags.debugRenderSpeed ? System.currentTimeMillis() : 0;
            // Always posted, even when drawSynced throws, so the canvas is released;
            // updateTexImage then latches the posted frame.
            surface.unlockCanvasAndPost(canvas);
            if (DebugFlags.debugRenderSpeed) {
                Log.e(tag, "onRender: unlockCanvas cost: " + (System.currentTimeMillis() - t0));
            }
            t0 = DebugFlags.debugRenderSpeed ? System.currentTimeMillis() : 0;
            surfaceTexture.updateTexImage();
            if (DebugFlags.debugRenderSpeed) {
                Log.e(tag, "onRender: updateTexImage cost: " + (System.currentTimeMillis() - t0));
            }

            // Copies the SurfaceTexture transform for the frame just latched. It is applied to the
            // texture matrix below.
            surfaceFrame.setFromSurfaceTexture(surfaceTexture);
        }

        if (DebugFlags.debugRenderSpeed) {
            Log.e(tag, "onRender: cost: " + (System.currentTimeMillis() - t1));
        }

        //use model
        program.ensureInitialized();
        program.use();
        program.setViewport(0, 0, dst.getWidth(), dst.getHeight());
        // The texture matrix corrects buffer orientation, while the model matrix takes the
        // caller's flips.
        program.getTextureMatrix().resetIdentity().multiplyByGLMatrix(surfaceFrame);
        program.getVertexMatrix().resetIdentity();
        if (flipHorizontal) {
            program.getVertexMatrix().flipHorizontal();
        }
        if (flipVertical) {
            program.getVertexMatrix().flipVertical();
        }

        // Alpha is applied by the program at draw time.
        program.setOpacity(alpha);
        program.bindTexture(program.getImageTextureName(), texture);
        program.configure(dst);
        program.reset();
    }

    /**
     * Looping is set on every call before seeking; nothing happens until setup succeeds.
     */
    public void advance(long timeMillis) {
        if (!ensureReady()) {
            return;
        }
        surfaceTexture2.setLooping(looping);
        if (surfaceTexture2.seekTo(timeMillis)) {
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }

    /**
     * Snaps the size, caps it at the source's pixel count, and fits it to the height/width ratio;
     * a 1920x1080 source gives a ratio of 0.5625.
     */
    public void setSize(int targetSize) {
        // 对齐到某些已知尺寸
        targetSize = SizeSnapper.nearestSize(targetSize);
        targetSize = Math.min(targetSize, source.getHeight() * source.getWidth());
        Size2 size2 = ColorUtil.fitSize(targetSize, source.getHeight() * 1f / source.getWidth());
        // Only a change resizes an existing buffer and invalidates the parent; before setup, the
        // values wait for ensureReady.
        if (this.width != size2.width || this.height != size2.height) {
            this.width = size2.width;
            this.height = size2.height;
            if (surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(width, height);
            }
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }
}
