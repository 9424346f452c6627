/*
 * Turns a clip's solid colour into a GL texture: a bitmap at render size is filled with the
 * colour, uploaded and recycled. Binding builds the texture unless one exists, and unbinding or
 * release deletes it, with -1 marking no texture. The asynchronous path posts to the GL thread
 * twice, first to draw the bitmap and then to upload it. The synchronous path takes a permit from
 * the caller's semaphore, and each branch that follows releases it.
 */
package app.render2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.concurrent.Semaphore;

import egl.EglManager;

import app.gl3.GlUtils;

public class ShapeHolder2 extends BaseTextureHolder {
    private final float[] clearColor = new float[4];
    private int textureId = -1;

    public ShapeHolder2(ClipResBean clipBean) {
        super(clipBean);
        float[] color = clipBean.getColor();
        // A colour with fewer than four entries is ignored, which leaves the clear colour all
        // zero: fully transparent black.
        if (color.length >= 4) {
            System.arraycopy(color, 0, clearColor, 0, clearColor.length);
        }
    }

    @Override
    protected int getTextureHandle() {
        return textureId;
    }

    /**
     * The colour never changes, so nothing is refreshed per frame; the texture is made only at
     * bind.
     */
    @Override
    protected void onUpdateTexture(Semaphore uploadFinish) {

    }

    private void loadClearBitmap() {
        Bitmap bitmap = createClearBitmap();
        if (bitmap == null) return;
        EglManager.getInstance().runOnGlThreadWithCleanup(
                () -> uploadBitmap(bitmap),
                () -> bitmap.recycle()
        );
    }

    private void uploadBitmap(Bitmap bitmap) {
        textureId = GlUtils.createTexture(bitmap);
        // Recycles the bitmap once its pixels are in the texture; the isRecycled check skips a
        // bitmap that is already recycled.
        if (!bitmap.isRecycled()) bitmap.recycle();
    }

    private void loadClearBitmapSync(Semaphore uploadFinish) {
        Bitmap bitmap = createClearBitmap();
        // Releases the permit here because no upload will run to release it.
        if (bitmap == null) {
            uploadFinish.release();
            return;
        }
        // The upload and the cleanup action both recycle the bitmap and release the permit.
        EglManager.getInstance().runOnGlThreadWithCleanup(
                () -> uploadBitmapSync(bitmap, uploadFinish),
                () -> recycleBitmapSync(bitmap, uploadFinish)
        );
    }

    private void uploadBitmapSync(Bitmap bitmap, Semaphore uploadFinish) {
        textureId = GlUtils.createTexture(bitmap);
        if (!bitmap.isRecycled()) bitmap.recycle();
        uploadFinish.release();
    }

    private static void recycleBitmapSync(Bitmap bitmap, Semaphore uploadFinish) {
        bitmap.recycle();
        uploadFinish.release();
    }

    private Bitmap createClearBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getRenderW(), getRenderH(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        // clearColor holds red, green, blue and alpha in the range 0 to 1, while drawARGB takes
        // alpha first in 0 to 255. Each channel is scaled by 255 and truncated, so 0.5 becomes
        // 127.
        canvas.drawARGB(
                (int) (clearColor[3] * 255),
                (int) (clearColor[0] * 255),
                (int) (clearColor[1] * 255),
                (int) (clearColor[2] * 255)
        );
        return bitmap;
    }

    private void deleteTexture() {
        // -1 means no texture, so repeated unbind or release calls delete it only once.
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    @Override
    protected void onRelease(Semaphore uploadFinish) {
        deleteTexture();
    }

    @Override
    protected void onUnbind() {
        deleteTexture();
    }

    @Override
    protected void onBind() {
        if (textureId != -1) {
            Log.e("ShapeHolder", "onBindResFile: shape has been initialized");
            return;
        }
        EglManager.getInstance().runOnGlThreadWithCleanup(
                this::loadClearBitmap,
                null
        );
    }

    @Override
    protected void onBindSync(Semaphore uploadFinish) {
        // Returns without acquiring, so the permit stays free and the wait in seekResToSyn passes
        // at once.
        if (textureId != -1) {
            Log.e("ShapeHolder", "onBindResFile: shape has been initialized");
            return;
        }
        try {
            uploadFinish.acquire();
        } catch (InterruptedException e) {
            Log.e("ShapeHolder", "onBindResFileSyn: ", e);
            Thread.currentThread().interrupt();
            // On interrupt, the flag is restored and the work falls back to the asynchronous bind
            // without touching the permit.
            onBind();
            return;
        }
        EglManager.getInstance().runOnGlThreadWithCleanup(
                () -> loadClearBitmapSync(uploadFinish),
                uploadFinish::release
        );
    }

    @Override
    protected void onSeek(long timeUs, Semaphore uploadFinish) {

    }
}
