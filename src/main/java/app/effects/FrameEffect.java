/*
 * Contract for effects that map an input texture id to an output texture id.
 */
package app.effects;

public interface FrameEffect {

    void setSize(int width, int height);

    int process(int textureId);

    void release();
}
