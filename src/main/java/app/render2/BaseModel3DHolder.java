/*
 * Keeps a 3D model for a clip. The model is loaded once at construction and again on the GL thread
 * each time the holder is bound. Seeking and unbinding leave the model alone, and release only
 * drops the reference. The sync bind takes a permit from the caller's semaphore, and the GL task
 * gives it back after loading, which lets seekResToSyn block until the model is ready.
 */
package app.render2;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ModelClipResBean;

import java.util.concurrent.Semaphore;

import model3d.Model3D;

import egl.EglManager;

public abstract class BaseModel3DHolder extends BaseResHolder implements Model3DProvider {
    protected Model3D model;

    public BaseModel3DHolder(ModelClipResBean resClipBean) {
        super(resClipBean);
        // Runs on the constructing thread before subclass field initializers, so loadModel
        // overrides must not depend on their own instance fields.
        loadModel(resClipBean);
    }

    @Override
    public Model3D getModel() {
        return model;
    }

    protected abstract void loadModel(ModelClipResBean resClipBean);

    @Override
    protected void onSeek(long timeUs, Semaphore uploadFinish) {

    }

    @Override
    protected void onRelease(Semaphore uploadFinish) {
        model = null;
    }

    @Override
    protected void onUnbind() {

    }

    private void reloadModel() {
        loadModel((ModelClipResBean) clipBean);
    }

    private void reloadModelSync(Semaphore semaphore) {
        loadModel((ModelClipResBean) clipBean);
        semaphore.release();
    }

    @Override
    protected void onBind() {
        EglManager.getInstance().runOnGlThreadWithCleanup(
                this::reloadModel,
                null
        );
    }

    @Override
    protected void onBindSync(Semaphore uploadFinish) {
        try {
            // If interrupted while waiting, the interrupt flag is restored and the load falls back
            // to the asynchronous path without touching the semaphore.
            uploadFinish.acquire();
        } catch (InterruptedException e) {
            Log.e("BaseModel3DHolder", "onBindResFileSyn: ", e);
            Thread.currentThread().interrupt();
            onBind();
            return;
        }
        EglManager.getInstance().runOnGlThreadWithCleanup(
                () -> reloadModelSync(uploadFinish),
                uploadFinish::release
        );
    }

}
