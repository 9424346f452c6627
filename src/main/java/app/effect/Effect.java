/*
 * Contract for an effect: viewport size, semaphore-signalled preparation, EffectBean settings,
 * per-frame rendering of an input texture id, and two release steps.
 */
package app.effect;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

public interface Effect {
    void setViewport(int width, int height);

    void prepare(Semaphore semaphore);

    void setEffect(EffectBean effectBean);

    int getEffectId();

    int renderFrame(int inputTextureId, long timeUs);

    void applyEffect(EffectBean effectBean, long progress);

    void release();

    void releaseRes();
}
