/*
 * Lets render code post tasks to a GL thread by code, now or after a delay, and read render and
 * image state.
 */
package app.tortetra;

import image.ImageHandler;

import layout.RenderContext;

public interface MvPlayerController {
    void postGl(int code, Runnable runnable);

    void postGlDelayed(int code, Runnable runnable, long delay);

    RenderContext getRenderState();

    ImageHandler getResourceState();
}
