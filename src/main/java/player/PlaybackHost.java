/*
 * Lets resource holders reach the shared texture pool, the image handler and the decode thread's
 * task queue.
 */
package player;

import image.ImageHandler;
import layout.RenderContext;

public interface PlaybackHost {
    RenderContext getTexturePool();

    ImageHandler getHandler();

    // decode thread
    void post2(int weight, Runnable runnable);

    void postDelayed(int weight, Runnable runnable, long delayMillis);
}
