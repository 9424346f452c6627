package app.filter2;

import app.gl4.FrameBuffer;

/**
 * A GL pass of the colour-grade pipeline: it is prepared and used on the GL thread, sized to a
 * viewport, and draws a texture into a frame buffer.
 */
public interface Filter {
    void setViewport(int x, int y, int w, int h);

    void use();

    void unuse();

    void setSecondTexture(int textureId);

    boolean prepare();

    void destroy();

    void draw(FrameBuffer fbo, float[] texMatrix, float[] vertexMatrix, int texId, long timeUs);

    void onDraw();
}
