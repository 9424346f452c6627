/*
 * Draws a textured 2D triangle mesh with a shader loaded from raw resources, starting as a
 * full-screen quad of two triangles. The setters replace the coordinate and index arrays, and
 * drawTexture copies them into native-order direct buffers on every draw and issues one indexed
 * triangle draw.
 */
package face.warp;

import android.opengl.GLES20;

import app.beauty.GlProgram;
import com.dranonix.art.generator.cn.R;
import gl.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlTextureRenderer extends GlProgram {

    private float[] vertexCoords; // [x0,y0, x1,y1, ...]
    private float[] texCoords;    // [u0,v0, u1,v1, ...]
    private short[] indices;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    private int textureLocation;

    public GlTextureRenderer() {
        // Default full screen quad
        vertexCoords = new float[]{
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f
        };
        texCoords = new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };
        short[] defaultIndices = {0, 1, 2, 1, 2, 3};
        indices = defaultIndices;
        // Four bytes per float and two per short; native byte order is what GL reads from client
        // memory.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        GlUtil.helper helper = GlUtil.helper;
        String voShader = helper.loadShaderFromRaw(R.raw.mesh_vertex_shader);
        String foShader = helper.loadShaderFromRaw(R.raw.mesh_fragment_shader);
        init(voShader, foShader);
    }

    @Override
    protected void onInit() {
        // Stores the attribute locations in the fields inherited from GlProgram, which drawTexture
        // uses.
        inputHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        outputHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
    }

    public void drawTexture(int textureId) {
        // Clears to transparent black first, so any area the mesh leaves uncovered stays
        // transparent.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);  // 与 sTexture 对应

        // Bind vertex buffer
        ((Buffer) vertexBuffer.put(vertexCoords)).position(0);
        GLES20.glEnableVertexAttribArray(inputHandle);
        GLES20.glVertexAttribPointer(inputHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        // Bind texture coord buffer
        ((Buffer) texCoordBuffer.put(texCoords)).position(0);
        GLES20.glEnableVertexAttribArray(outputHandle);
        GLES20.glVertexAttribPointer(outputHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        // Draw
        ((Buffer) indexBuffer).clear();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);

        // Indices are read as unsigned shorts, so vertex counts must stay at or below 65536.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // Disable
        GLES20.glDisableVertexAttribArray(inputHandle);
        GLES20.glDisableVertexAttribArray(outputHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    // Setter methods; a buffer is reallocated only when the array length changes
    public void setVertexCoords(float[] coords) {
        // Null is assigned without resizing; the same length reuses the existing buffer, whose
        // contents drawTexture overwrites.
        if (coords != null && coords.length != vertexCoords.length) {
            vertexBuffer = ByteBuffer.allocateDirect(coords.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        vertexCoords = coords;
    }

    public void setTexCoords(float[] coords) {
        if (coords != null && coords.length != texCoords.length) {
            texCoordBuffer = ByteBuffer.allocateDirect(coords.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        texCoords = coords;
    }

    public void setIndices(short[] idx) {
        if (idx != null && idx.length != indices.length) {
            indexBuffer = ByteBuffer.allocateDirect(idx.length * 2)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
        }
        indices = idx;
    }
}
