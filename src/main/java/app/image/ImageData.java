/*
 * Plain holder pairing an int pixel array with a ByteBuffer; fields are public.
 */
package app.image;

import java.nio.ByteBuffer;

public class ImageData {
    public int[] pixels;
    public ByteBuffer buffer;
}
