/*
 * Draws an image texture produced by a decoder that the subclass creates, with flips, opacity and
 * an optional transform box. prepare sets up the copy program and decoder on first render or
 * preload; any failure releases both, so the next call tries again. render borrows the texture,
 * sets the texture and vertex matrices and the rotated rectangle, and returns the texture in a
 * finally block. When no texture is available, it clears the target to transparent.
 */
package effects;

import android.graphics.Color;
import android.util.Log;

import app.filter3.GlCopyRenderer;
import app.geometry2.FloatBox;
import app.gl.RenderTarget;
import app.gl.Texture;
import image.ImageHandler;
import util.CollectionUtils;
import app.gl3.GlUtils;
import layout.RenderContext;

import java.util.concurrent.TimeUnit;

public abstract class ImageRenderer extends AbstractRenderer {

    protected final ImageHandler host;
    private final GlCopyRenderer glState = new GlCopyRenderer();
    private AsyncGLRenderer asyncRenderer;
    /**
     * True while customMatrix holds a caller transform.
     */
    private boolean hasMatrix = false;
    private final FloatBox customMatrix = new FloatBox();
    /**
     * Scratch box rebuilt on every render from either the custom transform or the full image
     * bounds.
     */
    private final FloatBox defaultMatrix = new FloatBox();

    /* 目标尺寸 */
    protected int targetSize;
    /**
     * Snapped decode size given to the decoder; subclasses set it.
     */
    protected int maxSize;

    public ImageRenderer(ImageHandler host) {
        this.host = host;
    }

    protected abstract AsyncGLRenderer createDecoder();

    protected abstract int getWidth();

    protected abstract int getHeight();

    /**
     * A non-null asyncRenderer marks the setup as complete.
     */
    private boolean prepare() {
        if (asyncRenderer != null) {
            return true;
        }
        if (!glState.init()) {
            release();
            return false;
        }

        try {
            asyncRenderer = createDecoder();
            // First decode is requested at maxSize right after the decoder is created.
            asyncRenderer.setTargetSize(maxSize);
        } catch (Exception ex) {
            Log.e(tag, "doInit: ", ex);
            release();
            return false;
        }

        return true;
    }

    private void release() {
        glState.destroy();
        if (asyncRenderer != null) {
            asyncRenderer.abandon();
            asyncRenderer = null;
        }
    }

    @Override
    public void onRelease(RenderContext context) {
        release();
    }

    @Override
    public void render(RenderContext context, RenderTarget dst, boolean flipHorizontal, boolean flipVertical, float alpha) {
        if (prepare()) {
            // Waits up to 30 s (30000 ms); in non-strict mode, any earlier texture is used at
            // once.
            Texture texture = asyncRenderer.acquireTexture(isStrictWait(), TimeUnit.SECONDS.toMillis(30L));
            if (texture != null) {
                try {
                    glState.ensureInitialized();
                    glState.use();
                    glState.setViewport(0, 0, dst.getWidth(), dst.getHeight());
                    glState.bindTexture(glState.getImageTextureName(), texture);
                    glState.getTextureMatrix().resetIdentity();
                    if (flipHorizontal) {
                        glState.getTextureMatrix().flipHorizontal();
                    }
                    if (flipVertical) {
                        glState.getTextureMatrix().flipVertical();
                    }

                    if (hasMatrix) {
                        defaultMatrix.copyFrom(customMatrix);
                    } else {
                        // Without a transform, the box covers the full image at the origin with no
                        // rotation.
                        defaultMatrix.setSize(getWidth(), getHeight());
                        defaultMatrix.setPosition(0, 0);
                        defaultMatrix.setRotation(0);
                    }
                    //geometryMatrix
                    glState.getVertexMatrix().resetIdentity();
                    // Mirrors Y about the centre point (0.5, 0.5).
                    glState.getVertexMatrix().scaleAroundPoint(1, -1, 1, 0.5f, 0.5f, 0);
                    glState.getAttribArray().setRotatedRect(getWidth(), getHeight(),
                            defaultMatrix.getX(), defaultMatrix.getY(),
                            defaultMatrix.getWidth(), defaultMatrix.getHeight(),
                            defaultMatrix.getRotation(),
                            defaultMatrix.getOriginX(), defaultMatrix.getOriginY());

                    glState.setOpacity(alpha);

                    glState.configure(dst);
                    glState.reset();
                } finally {
                    // Must run even if a GL call throws, or the decoder's lock stays held and its
                    // decode thread blocks.
                    asyncRenderer.releaseTexture();
                }
                return;
            }
        }

        // Reached when setup fails or the texture times out; the target is left transparent.
        dst.bind2();
        GlUtils.clear(Color.TRANSPARENT);
        dst.unbind();
    }

    protected final AsyncGLRenderer getDecoder() {
        return asyncRenderer;
    }

    public void preload() {
        prepare();
    }

    public void setTransform(FloatBox transform) {
        // An equal transform is ignored. Null clears the custom transform, and every other path
        // invalidates.
        if (hasMatrix && CollectionUtils.sameValues(customMatrix, transform)) {
            return;
        }
        if (transform != null) {
            hasMatrix = true;
            customMatrix.copyFrom(transform);
        } else {
            hasMatrix = false;
        }
        invalidate();
    }
}
