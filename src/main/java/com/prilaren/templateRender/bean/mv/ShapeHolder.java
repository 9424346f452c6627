/*
 * Supplies a solid-color texture for a clip resource. The constructor copies the clip's RGBA
 * color. Binding fills a bitmap of the render size with that color on the GL thread, then a nested
 * GL-thread task uploads it with GlUtils.createTexture and recycles it. textureId is -1 until the
 * upload runs, and again after either release hook deletes the texture. The blocking bind takes a
 * permit from the given semaphore and gives it back on each exit path, while the refresh, seek and
 * update hooks do nothing.
 */
package com.prilaren.templateRender.bean.mv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.templateRender.render.mv.model.BaseTextureHolder;

import java.util.concurrent.Semaphore;

import egl.EglManager;
import app.gl3.GlUtils;

public class ShapeHolder extends BaseTextureHolder {
    private static final String TAG = "ShapeHolder";
    private final float[] color = new float[4];

    private int textureId = -1;

    public ShapeHolder(ClipResBean clipRes){
        super(clipRes);
        float[] colorR = clipRes.getResInfo().color;
        // Only arrays of at least four entries are copied; shorter ones leave color as four zeros,
        // which draws fully transparent black.
        if (colorR.length >= 4){
            System.arraycopy(colorR, 0, color, 0, this.color.length);
        }
    }

    private Bitmap genShapeBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(getRenderW(), getRenderH(), Bitmap.Config.ARGB_8888);
        if (bitmap == null){
            return null;
        }

        Canvas canvas =new Canvas(bitmap);
        // drawARGB takes alpha first, so index 3 is passed first; each float is multiplied by 255
        // and truncated, so 0.5 becomes 127.
        canvas.drawARGB((int)(color[3] * 255), (int)(color[0] * 255), (int)(color[1] * 255), (int)(color[2] * 255));

        return bitmap;
    }

    private void releaseGlRes(){
        // Resetting to -1 after deletion keeps a second release from deleting the same id again.
        if (textureId != -1){
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    @Override
    protected void _releaseHolder(Semaphore waiter) {
        releaseGlRes();
    }

    @Override
    protected void _releaseRes() {
        releaseGlRes();
    }

    @Override
    protected int genTextureId() {
        // Returns -1 while the asynchronous upload has not yet run.
        if (textureId != -1){
            return textureId;
        }
        return -1;
    }

    @Override
    protected void onBindResFile() {
        if (textureId != -1){
            Log.e(TAG, "onBindResFile: shape has been initialized");
            return;
        }

        // The bitmap is built in one GL-thread task and uploaded in a second task that it posts;
        // the inner task's cleanup callback recycles the bitmap.
        EglManager.getInstance().runOnGlThreadWithCleanup(() -> {
            Bitmap bitmap = genShapeBitmap();
            if (bitmap == null){
                return;
            }

            EglManager.getInstance().runOnGlThreadWithCleanup(() -> {
                textureId = GlUtils.createTexture(bitmap);
                ensureGlOpsVisible();
                // Checked so that an already recycled bitmap is not recycled again.
                if (!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }, () -> {
                bitmap.recycle();
            });
        }, null);
    }

    @Override
    protected void onBindResFileSyn(Semaphore waiter) {
        if (textureId != -1){
            Log.e(TAG, "onBindResFile: shape has been initialized");
            return;
        }
        // On interruption this binds asynchronously without the permit, so no permit is handed
        // back that was never taken.
        try {
            waiter.acquire();
        } catch (InterruptedException e) {
            Log.e(TAG, "onBindResFileSyn: ", e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here.
            Thread.currentThread().interrupt();
            onBindResFile();
            return;
        }

        EglManager.getInstance().runOnGlThreadWithCleanup(() -> {
            Bitmap bitmap = genShapeBitmap();
            if (bitmap == null){
                // The permit is released on each way the bind can end: no bitmap, upload done, or
                // either cleanup callback.
                waiter.release();
                return;
            }

            EglManager.getInstance().runOnGlThreadWithCleanup(() -> {
                textureId = GlUtils.createTexture(bitmap);
                ensureGlOpsVisible();
                if (!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                waiter.release();
            }, () -> {
                bitmap.recycle();
                waiter.release();
            });
        }, () -> {
            waiter.release();
        });
    }

    @Override
    protected void onRefreshRes() {

    }

    @Override
    protected void onRefreshResFile() {

    }

    @Override
    protected void onRefreshResFileSyn(Semaphore waiter) {

    }

    @Override
    protected void onRefreshResSyn(Semaphore waiter) {

    }

    @Override
    protected void onResSeekTo(long ts, Semaphore waiter) {

    }

    @Override
    protected void updateTextureInner(Semaphore waiter) {

    }
}
