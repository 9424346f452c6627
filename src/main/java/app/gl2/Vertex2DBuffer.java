/*
 * Keeps four floats (x, y, z, w) per vertex in an array mirrored into a native-order direct
 * buffer. It draws them as a triangle strip through a shader attribute.
 */
package app.gl2;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gl.VertexAttribArray;

public class Vertex2DBuffer extends VertexAttribArray {

    public final float[] coords;
    public final FloatBuffer buffer;

    public Vertex2DBuffer(int count) {
        super(count);
        coords = new float[count * 4];
        buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
    }

    public static void drawTriangleStrip(int count) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
    }

    /**
     * The attribute array is enabled only around this one draw and disabled afterwards, so it
     * stays off for later draws that do not use it.
     */
    public void draw(int attribLoc) {
        // -1 is what GL returns for a name that is not an active attribute, so drawing is skipped.
        if (attribLoc == -1) {
            Log.e("VPoints2D", "drawTriangleStrip: attrib loc not existed!");
            return;
        }
        enableAttrib(attribLoc);
        bindAttrib(attribLoc);
        drawTriangleStrip(location);
        disableAttrib(attribLoc);
    }

    public void bindAttrib(int attribLoc) {
        buffer.position(0);
        // Stride 0 means the four-float vertices are tightly packed one after another.
        GLES20.glVertexAttribPointer(attribLoc,4, GLES20.GL_FLOAT, false, 0, buffer);
    }

    /**
     * Writes four vertices in strip order and copies them into the buffer, rewinding it to 0.
     */
    public void setCoords(float x1, float y1, float z1, float w1, float x2, float y2, float z2, float w2, float x3, float y3, float z3, float w3, float x4, float y4, float z4, float w4) {
        coords[0] = x1;
        coords[1] = y1;
        coords[2] = z1;
        coords[3] = w1;
        coords[4] = x2;
        coords[5] = y2;
        coords[6] = z2;
        coords[7] = w2;
        coords[8] = x3;
        coords[9] = y3;
        coords[10] = z3;
        coords[11] = w3;
        coords[12] = x4;
        coords[13] = y4;
        coords[14] = z4;
        coords[15] = w4;
        buffer.put(coords).position(0);
    }
}
