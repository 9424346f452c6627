/*
 * Tells whether a GL resource is currently linked to a framebuffer.
 */
package app.gl;

public final class AttachmentUtils {

    public static boolean hasAttachment(GlResource texture) {
        return texture.getAttachedFrameBuffer() != null;
    }

}
