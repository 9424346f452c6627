/*
 * Resource holder that exposes a texture id, display and render sizes, and an upload step.
 */
package app.render2;

import java.util.concurrent.Semaphore;

public interface TextureHolder extends ResHolder {

    int getDisplayW();

    int getDisplayH();

    int getRenderW();

    int getRenderH();

    int getTextureId();

    void updateTexture(Semaphore uploadFinish);

}
