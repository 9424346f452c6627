/*
 * Wraps vertex, texture coordinate and index arrays in NIO buffers built by GlUtils for drawing,
 * and records how many indices there are.
 */
package com.demo.saber.bean;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.gl3.GlUtils;

public class MeshData {

    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public IntBuffer indexBuffer;

    private int indexCount;

    public MeshData(float[] vertex, float[] texCoord, int[] indexBuffer) {
        // If any array is null, all three buffers stay null and getIndexCount returns 0.
        if (vertex == null
                || texCoord == null
                || indexBuffer == null) {
            return;
        }

        this.vertexBuffer = GlUtils.createFloatBuffer(vertex);
        this.texCoordBuffer = GlUtils.createFloatBuffer(texCoord);
        this.indexCount = indexBuffer.length;
        this.indexBuffer = GlUtils.createIntBuffer(indexBuffer);
    }

    public int getIndexCount() {
        return indexCount;
    }
}
