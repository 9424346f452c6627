/*
 * Keeps two floats per vertex in a Java array plus a native-order direct FloatBuffer copy.
 * bindToAttribute passes that copy to GL as tightly packed vec2 data.
 */
package app.gl2;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gl.VertexAttribArray;

public class TexCoordBuffer extends VertexAttribArray {


    public final float[] coords;
    public final FloatBuffer buffer;

    public TexCoordBuffer(int count) {
        super(count);
        coords = new float[count * 2];
        // Each float needs 4 bytes, and a direct buffer in native byte order is what GL can read
        // from.
        buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
    }

    public void bindToAttribute(int attribLoc) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(attribLoc, 2, GLES20.GL_FLOAT, false, 0, buffer);
    }

}
