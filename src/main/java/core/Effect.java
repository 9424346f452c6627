package core;

/**
 * One camera-frame effect of the effect3 set (BaseEffect's subclasses, LayerPipeline): draws a
 * frame from the input texture at a timestamp in microseconds, then is destroyed on the GL thread.
 */
public interface Effect {
    /**
     * Draws into the bound target; textureId is the frame, lastTextureId the previous effect's
     * output (or a mask), width x height the frame size.
     */
    void render(int textureId, long timestamp, int width, int height, int lastTextureId);

    void onDestroy();
}
