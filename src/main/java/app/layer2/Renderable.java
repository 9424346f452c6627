/*
 * Contract for a drawable layer: timed preparation and drawing guarded by semaphores, resource
 * setup and teardown, a transform, a texture id and binding of a resource holder.
 */
package app.layer2;

import com.prilaren.templateRender.render.mv.model.ResHolder;

import java.util.concurrent.Semaphore;

import app.gl5.DrawContext;

public interface Renderable {

    void prepare(long atTimeUs, Semaphore semaphore);

    float[] getTransform();

    void draw(DrawContext drawContext, long atTimeUs, Semaphore prepareSema);

    void release();

    void initializeRes(long atTimeUs, Semaphore prepareSema);

    void releaseRes(long atTimeUs);

    int getTextureId();

    void bindTextureHolder(ResHolder resHolder);
}
