package app.gl;

import android.graphics.Bitmap;

/**
 * Width and height come from the color attachment, and are 0 when there is none.
 */
public interface FrameBuffer extends RenderTarget {
    @Override
    int getHeight();

    @Override
    int getWidth();

    Texture getColorAttachment();

    boolean isInitialized();

    /**
     * 1. check not bound (debug only)
     * 2. check attachments
     * 3. reset bufferId to -1
     */
    void destroy();

    Bitmap readPixelsAsBitmap(int x, int y, int w, int h);

    Texture detachColor();
}
