/*
 * Derives a framebuffer's width and height from its color attachment texture, returning 0 for
 * either when no texture is attached.
 */
package app.gl;

public final class FrameBufferUtils {

    public static int widthOf(FrameBuffer frameBuffer) {
        Texture colorAttachment = frameBuffer.getColorAttachment();
        if (colorAttachment == null) {
            return 0;
        }
        return colorAttachment.getWidth();
    }

    public static int heightOf(FrameBuffer frameBuffer) {
        Texture colorAttachment = frameBuffer.getColorAttachment();
        if (colorAttachment == null) {
            return 0;
        }
        return colorAttachment.getHeight();
    }
}
