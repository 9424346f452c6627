/*
 * Keeps a layer's logical position, size, scale and parent link, and draws its content into an
 * offscreen frame buffer that is then drawn onto a target through a TransformFilter. render builds
 * a destination area covering the target and hands it to renderWithCache. renderWithCache asks
 * renderFrame for a buffer, lets drawFrame fill it, draws its texture with renderAtPos, then
 * returns the buffer to filterContext. For type 2 the buffer is the one supplied through
 * setCustomSize; otherwise it is borrowed from filterContext at getSize pixels. Geometry setters
 * call invalidate or invalidate2, which pass the change up only when the parent reports
 * needsRefresh.
 */
package app.render;

import android.util.Log;

import app.gl.FrameBuffer;
import app.gl.RenderTarget;
import app.gl.Texture;
import app.geometry2.FloatArea;
import color.ColorUtil;
import app.filter3.TransformFilter;
import app.gl3.GlUtils;
import java.util.LinkedHashMap;
import java.util.Map;
import layout.RenderContext;

public class BaseLayer implements Layer2 {

    /**
     * Converts logical sizes into pixel dimensions in getSizeArray.
     */
    private final TextureSizeCalculator context;
    protected final String tag = getClass().getSimpleName();
    protected boolean visible = true;
    ParentLayer parent;
    private boolean dirty;
    private boolean enabled = true;
    /**
     * Shared by every renderAtPos call; it is set up, drawn and reset within each call, and reset
     * destroys it.
     */
    private final TransformFilter renderer = new TransformFilter();

    /**
     * Source and sink of the offscreen buffers used by renderFrame and renderWithCache; every
     * buffer borrowed from it must be recycled to it.
     */
    protected RenderContext filterContext;
    private float scale = 1f;
    private boolean needsRefresh = true;
    private boolean locked = false;
    private boolean hidden = false;

    /** 0: own size, 1: parent's size, 2: custom size. */
    private int type = 0;
    private CustomSizeTypeExtraInfo customSize;


    // -----------------------------------------------------------

    private float alpha;
    /** 逻辑座标. */
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotationValue;
    private float logicWidth;
    private float logicHeight;
    private float logicRotationValue;

    private String debugName;

    private final Map<String, Object> extras = new LinkedHashMap<>();

    /**
     * Reused by every render call, which overwrites its position and size before use.
     */
    private final FloatArea matrixHelper = new FloatArea();
    private final float[] scratchArray = new float[2];

    public BaseLayer(TextureSizeCalculator ctx, RenderContext filterContext) {
        this.context = ctx;
        this.filterContext = filterContext;
    }

    /**
     * Returns a buffer of exactly getSize pixels for the layer. An existing cache of the same size
     * is returned as is; one of another size is recycled and replaced. For example, a 100x100
     * cache for a layer sized 200x100 is recycled and a new 200x100 buffer is obtained. A non-null
     * cache that is not initialized throws before anything is borrowed.
     */
    private FrameBuffer obtainRenderCache(final RenderContext restContext, final Layer2 layer, FrameBuffer cache) {
        if (cache != null && !cache.isInitialized()) {
            throw new IllegalStateException("checkAndInitRenderCache: frame_bg.xml buffer init fail.");
        }
        final var dstSize = layer.getSize();
        final var w = dstSize[0];
        final var h = dstSize[1];

        if (cache == null || cache.getWidth() != w || cache.getHeight() != h) {
            if (cache != null) {
                restContext.recycle(cache);
            }
            cache = restContext.obtain(1, w, h, "checkAndInitRenderCache");
        }
        return cache;
    }

    @Override public int getType() {
        return type;
    }

    /**
     * Resets the renderer only if it was initialized, always destroys it, drops any custom size
     * info and then propagates invalidation to the parent.
     */
    @Override public void reset() {
        if (renderer.isInitialized()) {
            renderer.reset();
        }
        renderer.destroy();
        if (customSize != null) {
            customSize = null;
        }
        invalidate();
    }

    @Override
    public float getLogicHeight() {
        return logicHeight;
    }

    @Override
    public float getRotationValue() {
        return rotationValue;
    }

    /**
     * For adjust render context and logic's center.
     *
     * @return logic center x
     */
    public float getCenterX() {
        return LayerHelper.centerX(this);
    }

    public float getCenterY() {
        return LayerHelper.centerY(this);
    }

    public String getDebugName() {
        return debugName;
    }

    public TextureSizeCalculator getContext() {
        return context;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public final void invalidate() {
        invalidate2();
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Fills the buffer that renderFrame hands over; this version binds it, clears it to 0 and
     * unbinds it. It is protected and non-final, so a subclass can draw real content here.
     */
    protected void drawFrame(final RenderContext rc, final FrameBuffer affectFrame) {
        affectFrame.bind2();
        GlUtils.clearColor(0);
        affectFrame.unbind();
    }

    public final void render(final RenderTarget frameBuffer) {
        // With a target, the destination covers its full pixel size. Without one, it uses the
        // layer's own width and height.
        matrixHelper.setPosition(0, 0);
        if (frameBuffer != null) {
            matrixHelper.setSize(frameBuffer.getWidth(), frameBuffer.getHeight());
        } else {
            matrixHelper.setSize(getWidth(), getHeight());
        }
        renderWithCache(frameBuffer, matrixHelper);
    }

    /**
     * @param lastMatrix  frame_bg.xml buffer 渲染的结果所应用的矩阵变换
     */
    final public void renderWithCache(final RenderTarget frameBuffer, final FloatArea lastMatrix) {
        // An invisible layer clears the target to 0 and draws nothing else; with a null target the
        // clear applies to whatever is currently bound.
        if (!visible) {
            if (frameBuffer != null) {
                frameBuffer.bind2();
            }
            GlUtils.clearColor(0);
            if (frameBuffer != null) {
                frameBuffer.unbind();
            }
            return;
        }

        final long startTimeT = System.currentTimeMillis();
        // The number of borrowed buffers is recorded here and compared at the end. If any buffer
        // borrowed during this render is not recycled, the counts differ and a RuntimeException is
        // thrown; for example, 3 before and 4 after fails.
        final int snapshot_isRotate = filterContext.getBorrowedCount();

        final FrameBuffer renderCache = renderFrame(filterContext);
        if (renderCache == null) {
            return;
        }
        // The finally block gives the buffer back even if drawing throws. For type 2 the buffer
        // passed to recycle is the custom-size buffer.
        try {
            final Texture inputTexture = renderCache.getColorAttachment();
            // Draws the whole source texture unrotated into lastMatrix's rectangle, using its
            // rotation and center, with no crop, no flips, opacity 1 and no smoothing.
            renderAtPos(
                frameBuffer, inputTexture,
                0, 0, inputTexture.getWidth(), inputTexture.getHeight(), 0,
                lastMatrix.getX(), lastMatrix.getY(), lastMatrix.getWidth(), lastMatrix.getHeight(), lastMatrix.getRotation(), lastMatrix.getCenterX(), lastMatrix.getCenterY(),
                0, 0, 0, 0,
                false, false,
                1f, false
            );
        } finally {
            filterContext.recycle(renderCache);
        }
        if (DebugFlags.debugRenderSpeed) {
            Log.e(tag + " debugRenderSpeed", "render: \t" + getDebugName() + "\t " + (System.currentTimeMillis() - startTimeT));
        }

        final int snapshot_isRotate_end = filterContext.getBorrowedCount();
        if (snapshot_isRotate != snapshot_isRotate_end) {
            throw new RuntimeException("??? " + filterContext);
        }
    }

    /**
     * Draws one texture through the renderer. The s values are the source rectangle in texture
     * pixels, rotated by sr about its own center. The d values are the destination rectangle,
     * rotated by dr about daX and daY, and the crop values inset it. The viewport is the target's
     * size, or the layer size rounded to whole pixels when there is no target.
     */
    final void renderAtPos(
        final RenderTarget target,
        final Texture textureWillBeDrawn,
        final float sx, final float sy, final float sw, final float sh, final float sr,
        final float dx, final float dy, final float dw, final float dh, final float dr, final float daX, final float daY,
        final float cropLeft, final float cropTop, final float cropRight, final float cropBottom,
        final boolean flipHorizontal, final boolean flipVertical,
        final float alpha, final boolean needsSmooth
    ) {
        final long dbgStartTime = DebugFlags.debugRenderSpeed ? System.currentTimeMillis() : 0;
        long dbgBindTime = 0;
        // The renderer must be initialized and in use before any of its setters below are called.
        renderer.ensureInitialized();
        renderer.use();

        renderer.setFlipHorizontal(flipHorizontal);
        renderer.setFlipVertical(flipVertical);

        final int w;
        final int h;
        if (target == null) {
            w = Math.round(getWidth());
            h = Math.round(getHeight());
        } else {
            w = target.getWidth();
            h = target.getHeight();
        }

        renderer.setTransform(dx, dy, dw, dh, dr,
            cropLeft, cropTop, cropRight, cropBottom,
            daX, daY);
        renderer.setKernel(textureWillBeDrawn.getWidth(), textureWillBeDrawn.getHeight(),
            sx, sy, sw, sh, sr,
            sx + sw / 2f, sy + sh / 2f);

        renderer.setOpacity(alpha);
        // Smoothing applies only when it is requested and dr is not within 0.01 of a multiple of
        // 90. For example, dr = 180 gives 0, so it is off; dr = 45 or dr = -30 turns it on.
        renderer.setAntiAliased(needsSmooth && Math.abs((dr % 90f)) > 0.01f);
        renderer.setViewport(0, 0, w, h);
        if (DebugFlags.debugRenderSpeed) {
            dbgBindTime = System.currentTimeMillis();
        }

        // The texture is bound before configure issues the draw against the target.
        renderer.bindTexture(renderer.getImageTextureName(), textureWillBeDrawn);
        renderer.configure(target);

        // The reset after drawing keeps this call's flips, transform and opacity from carrying
        // into the next call.
        renderer.reset();
        if (DebugFlags.debugRenderSpeed) {
            final var dbgEndTime = System.currentTimeMillis();
            Log.e(tag, getDebugName() + " renderAtPos: " + (dbgEndTime - dbgStartTime) + " " + (dbgEndTime - dbgBindTime));
        }

    }

    public void setCenter(float daX, float daY) {
        LayerHelper.setCenter(this, daX, daY);
    }

    public void setDebugName(final String v) {
        debugName = v;
    }

    /**
     * Sets the pre-rendered buffer used by custom-size layers; the buffer must be initialized.
     */
    public void setCustomSize(final CustomSizeTypeExtraInfo v) {
        // Null is accepted and clears the custom size. A non-null value must carry an initialized
        // buffer, because getCustomSize and renderFrame use it directly.
        if (v != null && !v.frameBuffer.isInitialized()) {
            throw new IllegalStateException("???");
        }
        this.customSize = v;
    }

    public void setScale(float v) {
        // A value that ColorUtil.Tolerance treats as equal to the current scale is ignored, so the
        // parent is not invalidated.
        if (ColorUtil.Tolerance.isEqual(v, scale)) {
            return;
        }
        scale = v;
        invalidate();
    }

    public void setPosition(float x, float y) {
        LayerHelper.setPosition(this, x, y);
    }

    public void setSize(float w, float h) {
        LayerHelper.setSize(this, w, h);
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    /** assign y field */
    @Override
    public void setLogicY(float y) {
        // Changes smaller than 1e-6 are ignored. Type 1 layers call invalidate and the rest call
        // invalidate2; both end in invalidate2 here.
        if (Math.abs(this.y - y) < 1e-6f) {
            return;
        }
        this.y = y;
        if (getType() == 1) {
            invalidate();
        } else {
            invalidate2();
        }
    }

    /**
     * Propagates only one level, and only when the parent exists and its needsRefresh returns
     * true. A parent that returns false, as this class's own needsRefresh does, stops the chain.
     */
    public final void invalidate2() {
        if (parent != null && parent.needsRefresh()) {
            parent.invalidate();
        }
    }

    /** assign x field */
    @Override
    public void setLogicX(float x) {
        if (Math.abs(this.x - x) < 1e-6f) {
            return;
        }
        this.x = x;
        if (getType() == 1) {
            invalidate();
        } else {
            invalidate2();
        }
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public ParentLayer getParent() {
        return parent;
    }

    @Override
    public final int[] getSizeArray(final int type) {
        // Type 0 uses the layer's own size. Type 1 uses the parent's size and throws when there is
        // no parent. Type 2 returns 1x1 without asking context. Any other type throws. The 0 and 1
        // results go through context.computeDimensions, and blending is enabled on every call,
        // even for type 2.
        float w;
        float h;
        GlUtils.setBlendEnabled(true);
        switch (type) {
        case 0:
            w = getWidth();
            h = getHeight();
            getWidth();
            getHeight();
            break;
        case 1:
            var p = getParent();
            if (p == null) {
                throw new RuntimeException("???");
            }
            w = p.getWidth();
            h = p.getHeight();
            p.getWidth();
            p.getHeight();
            break;
        case 2:
            return new int[]{1, 1};
        default:
            throw new RuntimeException("??? " + type);
        }

        return context.computeDimensions(w, h);
    }

    @Override
    public void setParent(ParentLayer v) {
        parent = v;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public int[] getSize() {
        // The size mode comes from getType, so an override of getType changes which size is used.
        return LayerHelper.getSizeArray(this);
    }

    @Override
    public boolean isRenderableFlag() {
        return LayerHelper.isRenderable(this);
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public CustomSizeTypeExtraInfo getCustomSize() {
        // A custom size must already be set; with none, the dereference throws
        // NullPointerException. The buffer must also still be initialized.
        if (!customSize.frameBuffer.isInitialized()) {
            throw new IllegalStateException("???");
        }
        return customSize;
    }

    /**
     * 返回的cacheBuffer使用后务必调用 recycle 方法回收避免内存泄漏.
     */
    @Override
    public FrameBuffer renderFrame(final RenderContext rc) {
        // Type 2 does not borrow a buffer. It draws into and returns the buffer set through
        // setCustomSize.
        if (getType() == 2) {
            // custom-size layers draw into the buffer set through setCustomSize
            BaseLayer.this.drawFrame(filterContext, null);
            return customSize.frameBuffer;
        }

        // 取出 渲染缓存
        final FrameBuffer renderCache = obtainRenderCache(filterContext, this, null);
        if (renderCache == null) {return null;}
        BaseLayer.this.drawFrame(filterContext, renderCache);
        return renderCache;
    }

    @Override
    public void setHeight(float h) {
        // NaN is rejected outright. Changes smaller than 1e-6 are ignored; a real change marks
        // needsRefresh and invalidates.
        if (Float.isNaN(h)) { throw new RuntimeException("??? NaN");}
        if (Math.abs(height - h) < 1e-6f) {
            return;
        }
        height = h;
        needsRefresh = true;
        invalidate();
    }

    @Override
    public void setWidth(float w) {
        // Same rules as setHeight, applied to the width.
        if (Float.isNaN(w)) { throw new RuntimeException("??? NaN");}
        if (Math.abs(width - w) < 1e-6f) {
            return;
        }
        width = w;
        needsRefresh = true;
        invalidate();
    }

    @Override
    public float getLogicWidth() {
        return logicWidth;
    }

    @Override
    public float getLogicRotation() {
        return logicRotationValue;
    }

    @Override public String toString() {
        return "Layer{" +
               "TAG='" + tag + '\'' +
               ", debugName='" + debugName + '\'' +
               ", x=" + x +
               ", y=" + y +
               ", w=" + width +
               ", h=" + height +
               ", r=" + rotationValue +
               '}';
    }
}
