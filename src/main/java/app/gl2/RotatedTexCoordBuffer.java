/*
 * Texture coordinates for a four-vertex strip: either the whole texture, from createDefault, or a
 * cropped pixel rectangle. The crop is rotated about a pivot, flipped vertically and divided by
 * the full image size.
 */
package app.gl2;

import android.graphics.Matrix;

public class RotatedTexCoordBuffer extends TexCoordBuffer {

    private final float[] coords2;
    private final Matrix matrix;

    private RotatedTexCoordBuffer() {
        super(4);
        coords2 = new float[8];
        matrix = new Matrix();
    }

    public static RotatedTexCoordBuffer createDefault() {
        RotatedTexCoordBuffer instance = new RotatedTexCoordBuffer();
        instance.coords[0] = 0;
        instance.coords[1] = 0;
        instance.coords[2] = 0;
        instance.coords[3] = 1;
        instance.coords[4] = 1;
        instance.coords[5] = 0;
        instance.coords[6] = 1;
        instance.coords[7] = 1;
        instance.buffer.put(instance.coords).position(0);
        return instance;
    }

    /**
     * Corners are given in pixel space in the same order as createDefault. Example with width 100
     * and height 200, crop 0,0,100,200 and angle 0: (0,200) becomes y = 200 − 200 = 0, giving
     * (0,0), and (0,0) becomes (0,1). This reproduces the default layout.
     */
    public void setRotatedRect(float width, float height, float left, float top, float cropWidth, float cropHeight,
                               float rotationAngle, float xPivot, float yPivot) {

        coords[0] = left;
        coords[1] = top + cropHeight;
        coords[2] = left;
        coords[3] = top;
        coords[4] = left + cropWidth;
        coords[5] = top + cropHeight;
        coords[6] = left + cropWidth;
        coords[7] = top;

        // rotate around the pivot, flip vertically, then normalize by the full size
        matrix.reset();
        matrix.setRotate(rotationAngle, xPivot, yPivot);
        // Scaling y by −1 about height/2 maps y to height − y.
        matrix.postScale(1.0F, -1F, 0, height / 2);
        matrix.postScale(1.0F / width,  1.0F / height, 0, 0);
        matrix.mapPoints(coords);
        buffer.put(coords).position(0);
    }
}
