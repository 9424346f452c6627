package effect;

import java.util.concurrent.Semaphore;

/**
 * A filter that a static template's effect layer runs over the composed frame (RenderScene's
 * FilterLayer): sized to the render size, prepared on the GL thread, then asked for the filtered
 * texture of each frame.
 */
public abstract class EffectParams {
    protected int width;
    protected int height;

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void prepare(Semaphore semaphore);

    /** The filtered texture, or -1 when nothing could be drawn. */
    public abstract int render(int textureId);

    public abstract void release();
}
