/*
 * Texture wrapper that records an existing GL texture id with its size, internal format, pixel
 * format and data type. It can allocate storage, upload a bitmap into a region and read pixels
 * back as a bitmap. Reading goes through the attached framebuffer when the texture has one,
 * otherwise through a temporary one. Clearing the id also zeroes the recorded size, so hasStorage
 * then reports false.
 */
package app.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import app.gl3.GlUtils;
import app.geometry2.Size2;
import app.render.DebugFlags;

public class TextureUtils extends BaseTexture implements Texture {

    private final Size2 size = new Size2();
    private int format;
    private int type;
    private int dataType;

    /**
     * @param id     纹理id
     * @param width  纹理宽
     * @param height 纹理高
     */
    public static TextureUtils create(int id, int width, int height) {
        // Only records the id and size as RGBA, unsigned byte; no GL storage is allocated or
        // checked here.
        TextureUtils t = new TextureUtils();
        t.format = GLES20.GL_RGBA;
        t.type = GLES20.GL_RGBA;
        t.dataType = GLES20.GL_UNSIGNED_BYTE;
        t.size.setSize(width, height);
        t.texId[0] = id;
        return t;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        return TextureHelper.getHeight(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        return TextureHelper.getWidth(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTarget() {
        return TextureHelper.getTarget(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uploadBitmapAt(final Bitmap bitmap, int offsetX, int offsetY) {
        if (!isInitialized()) {
            return;
        }
        if (null == bitmap) {
            Log.e(tag, "uploadData: illegal args " + bitmap);
            return;
        }
        try {
            // Used only as a validity check: it throws for bitmap configs that GLUtils cannot map
            // to a GL type, and such a bitmap is rejected before any GL call.
            GLUtils.getType(bitmap);
        } catch (Exception e) {
            Log.e(tag, "uploadData: ", e);
            return;
        }

        // An oversized bitmap is only logged, and the upload still goes ahead.
        if (bitmap.getWidth() > getWidth() || bitmap.getHeight() > getHeight()) {
            Log.e(tag, "uploadData: warning bitmap size gt texture size bmSize[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "], texSize" + size);
        }

        // Alignment 1 makes GL read rows without padding, so bitmaps whose row length is not a
        // multiple of 4 upload correctly.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        bind();
        try {
            // Failures from the sub-image upload are swallowed, so the texture is still unbound
            // afterwards and the caller gets no signal.
            GLUtils.texSubImage2D(getTarget(), 0, offsetX, offsetY, bitmap);
        } catch (Exception e) {
        }
        unbind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readIntoBitmap(final Bitmap bitmap) {
        TextureHelper.uploadFullBitmap(this, bitmap);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStorage() {
        // True only for positive width and height; create with 0x0, or a failed loadPixels,
        // reports no storage.
        return size().width > 0 && size().height > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getInternalFormat() {
        // The internal format given when the storage was specified.
        return format;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean loadPixels(int width, int height, int format, int type, int dataType) {
        if (!isInitialized()) {
            throw new IllegalStateException("has not initialized");
        }

        if (!GlUtils.isSizeSupported(width, height, true)) {
            Log.e(tag, "init: exceed size limit " + width + " " + height);
            return false;
        }

        // When the size matches, it returns true without touching GL or storing the new format,
        // type and dataType, which are then ignored.
        if (this.size.width == width && this.size.height == height) {
            Log.e(tag, "resize: size the same " + width + " " + height);
            return true;
        }

        this.size.setSize(width, height);
        this.format = format;
        this.type = type;
        this.dataType = dataType;

        this.bind();
        final int target = getTarget();
        // Null data allocates uninitialised storage of the recorded size at mip level 0.
        GLES20.glTexImage2D(target, 0, format, this.size.width, this.size.height, 0, type, dataType, null);
        this.unbind();

        // On a GL error clearId resets the id and the size to 0x0, so the failure is visible
        // through hasStorage.
        if (GlUtils.hasGlError("texture init")) {
            clearId();
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap readPixels(int x, int y, int width, int height) {
        // An attached texture reads through its framebuffer. Otherwise a temporary FBO is created,
        // the texture attached as colour, read, detached and destroyed, and null is returned if
        // that FBO cannot be initialised.
        if (isAttached()) {
            Bitmap ret = getAttachedFrameBuffer().readPixelsAsBitmap(x, y, width, height);
            if (DebugFlags.debugLog) {
                GlUtils.checkGlError("after read as bitmap");
            }
            return ret;
        }

        final FrameBufferImpl fbo = new FrameBufferImpl();
        if (!fbo.init()) {
            if (DebugFlags.debugLog) {
                GlUtils.checkGlError("after read as bitmap");
            }
            return null;
        }

        fbo.attachColor(this);
        final Bitmap bitmap = fbo.readPixelsAsBitmap(x, y, width, height);
        fbo.detachColor();
        fbo.destroy();

        if (DebugFlags.debugLog) {
            GlUtils.checkGlError("after read as bitmap");
        }
        return bitmap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap toBitmap() {
        return TextureHelper.readAllPixels(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBindingQuery() {
        return TextureHelper.getBindingTarget(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean allocate(int width, int height, PhoneVerifyManager params, int type, int texDataFormat, int texDataType) {
        return TextureHelper.initAndAllocate(this, width, height, params, type, texDataFormat, texDataType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearId() {
        // Zeroing the size keeps hasStorage consistent with a cleared id.
        super.clearId();
        size.setSize(0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Size2 size() {
        return size;
    }
}
