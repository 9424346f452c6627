/*
 * Draws a texture through an indexed triangle mesh into whatever framebuffer is attached, by
 * default a full-screen quad of two triangles. Callers swap the mesh with setVertices,
 * setTexCoords and setIndices, then call drawTexture, which uploads the current arrays and issues
 * one glDrawElements. Vertices and texture coordinates are both read as two floats per vertex, so
 * each array needs one pair per vertex the indices reference.
 */
package app.beauty;

import android.opengl.GLES20;

import gl.GlUtil;
import com.dranonix.art.generator.cn.R;

import com.weltetec.render.shader.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ScreenDrawFilter extends ShaderProgram {
    protected int positionLocation;
    protected int texCoordLocation;
    private float[] vertices;
    private float[] texCoords;
    private short[] indices;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    /**
     * Location of the offsetTexture sampler uniform in the raw fragment shader; drawTexture points
     * it at texture unit 0.
     */
    private int offsetTextureLocation;
    private final String vertexShaderSource = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "\n"
            + "void main() {\n"
            + "    vTexCoord = vec2(aTexCoord.x, aTexCoord.y);\n"
            + "    gl_PointSize = 8.0;\n"
            + "    gl_Position = aPosition;\n"
            + "}";
    private final String fragmentShaderSource = ""
            + "precision highp float;\n"
            + "\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "\n"
            + "void main(){\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";

    public ScreenDrawFilter() {
        // Default quad: corners (-1,-1), (1,-1), (-1,1), (1,1) in clip space with matching 0..1
        // texture coordinates; indices 0,1,2 and 1,2,3 split it into two triangles.
        vertices = new float[]{-1, -1, 1, -1, -1, 1, 1, 1};
        texCoords = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
        indices = new short[]{0, 1, 2, 1, 2, 3};
        // Direct, native-order buffers, since GLES20 reads client-side attribute and index data
        // from them on each draw.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(indices.length * Short.BYTES)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        GlUtil.helper helper = GlUtil.helper;
        // The program is built from raw resources, with the fragment source passed through
        // addFloatTextureDefine, and onInit is called here so the locations exist before any draw.
        setProgram(helper.createProgram(
                helper.loadShaderFromRaw(R.raw.screen_draw_vertex),
                helper.addFloatTextureDefine(helper.loadShaderFromRaw(R.raw.screen_draw_fragment))));

        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(getProgram(), "aTexCoord");
        offsetTextureLocation = GLES20.glGetUniformLocation(getProgram(), "offsetTexture");
    }

    public void drawTexture(int inputTextureId) {
        // Clearing to transparent black first leaves any area the mesh does not cover at zero.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(getProgram());

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
        GLES20.glUniform1i(offsetTextureLocation, 0);


        // The buffers are allocated in the constructor and reallocated by the setters when the
        // array length changes.
        vertexBuffer.put(vertices).position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        texCoordBuffer.put(texCoords).position(0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        indexBuffer.clear();
        indexBuffer.put(indices);
        indexBuffer.position(0);
        // The count is indices.length, 6 for the default quad; unsigned short indices cap vertex
        // numbers at 65535.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // Unbinding attributes, texture and program afterwards keeps this draw from leaving state
        // behind for the next filter on the same context.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void setTexCoords(float[] texCoords) {
        if (null != texCoords) {
            if (texCoords.length != this.texCoords.length) {
                this.texCoordBuffer = ByteBuffer
                        .allocateDirect(texCoords.length * Float.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
            }
        }
        this.texCoords = texCoords;
    }

    public void setVertices(float[] vertices) {
        if (null != vertices) {
            if (vertices.length != this.vertices.length) {
                this.vertexBuffer = ByteBuffer
                        .allocateDirect(vertices.length * Float.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
            }
        }
        this.vertices = vertices;
    }

    /**
     * Each index must stay below vertices.length / 2, the number of vertex pairs supplied.
     */
    public void setIndices(short[] indices) {
        if (null != indices) {
            if (indices.length != this.indices.length) {
                this.indexBuffer = ByteBuffer
                        .allocateDirect(indices.length * Short.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asShortBuffer();
            }
        }
        this.indices = indices;
    }
}
