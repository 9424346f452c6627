/*
 * Resource holder that also exposes a GL texture, its update step, and render and display sizes.
 */
package com.prilaren.templateRender.render.mv.model;

import java.util.concurrent.Semaphore;

public interface TextureHolder extends ResHolder {
    void updateTexture(Semaphore semaphore);

    int getTextureId();

    int getRenderW();

    int getRenderH();

    int getDisplayW();

    int getDisplayH();
}
