/*
 * Warps an image by face landmarks: the constructor loads and patches the shader sources and hands
 * them to init from GlProgram, while onInit reads the attribute and uniform locations from
 * programId. The setters store the landmark points, a face angle and two intensity arrays, and
 * render uploads them as uniforms together with a height/width aspect ratio, then draws indexed
 * triangles. The mesh defaults to one full-screen quad, but positions, texture coordinates and
 * indices can each be replaced; each setter reallocates its direct buffer when the length changes.
 * Fields are shared between setters and render without locking.
 */
package app.beauty;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;
import gl.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * 美型Filter
 */
public class FaceReshapeFilter2 extends GlProgram {
    /**
     * Uniform locations filled in by onInit; GL returns -1 for a name the shader does not use, and
     * uploads to -1 are ignored.
     */
    private int pointsLocation;
    private int reshapeIntensitysLocation;
    private int reshapeIntensitys2Location;
    private int aspectRatioLocation;
    private int faceRadianLocation;

    /**
     * The default 106 floats hold 53 x,y pairs; setPoints replaces the array, so the uploaded pair
     * count follows the caller's array length.
     */
    private float[] points = new float[106];
    private float faceRadian;

    /**
     * Each holds 60 values already mapped into -1..1 by setReshapeIntensitys.
     */
    private final float[] reshapeIntensitys = new float[60];
    private final float[] reshapeIntensitys2 = new float[60];

    /**
     * Default mesh: one clip-space quad whose corners match texCoords in order and are split into
     * two triangles by indices.
     */
    private float positions[] = new float[]{
            -1, -1,
            1, -1,
            -1, 1,
            1, 1,
    };
    private float texCoords[] = new float[]{
            0, 0,
            1, 0,
            0, 1,
            1, 1,
    };
    private short indices[] = new short[]{
            0, 1, 2,
            1, 2, 3
    };

    /**
     * Direct native-order buffers are required for GL to read vertex data from client memory; each
     * is refilled from its array on every draw.
     */
    private FloatBuffer positionBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    public FaceReshapeFilter2() {
        String vertexString = GlUtil.helper.loadShaderFromRaw(R.raw.face_vertex);
        String fragmentString = GlUtil.helper.loadShaderFromRaw(R.raw.face_fragment);
        fragmentString = GlUtil.helper.addFloatTextureDefine(fragmentString);
        init(vertexString, fragmentString);
        // Sized at 4 bytes per float and 2 per short.
        positionBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    /**
     * 绘制
     */
    private void draw(int width, int height) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);


        // Height over width, e.g. 1080 wide by 1920 high gives about 1.778; a zero width yields
        // Infinity instead of an exception because this is float division.
        float aspectRatio = (float) height / (float) width;

        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
        GLES20.glUniform1f(faceRadianLocation, faceRadian);

        // The count is in vec2 units, so 106 floats upload as 53 points.
        GLES20.glUniform2fv(pointsLocation, points.length / 2, GlUtil.helper.toFloatBuffer(points));

        GLES20.glUniform1fv(reshapeIntensitysLocation, reshapeIntensitys.length, GlUtil.helper.toFloatBuffer(reshapeIntensitys));
        GLES20.glUniform1fv(reshapeIntensitys2Location, reshapeIntensitys2.length, GlUtil.helper.toFloatBuffer(reshapeIntensitys2));

        ((Buffer) positionBuffer.put(positions)).position(0);
        GLES20.glEnableVertexAttribArray(inputHandle);
        GLES20.glVertexAttribPointer(inputHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);

        ((Buffer) texCoordBuffer.put(texCoords)).position(0);
        GLES20.glEnableVertexAttribArray(outputHandle);
        GLES20.glVertexAttribPointer(outputHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        ((Buffer) indexBuffer).clear();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);

        // The count is the number of indices, so the default six draw two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // Disabling the arrays and unbinding the texture and program keeps this pass's state from
        // carrying over into the next GL draw.
        GLES20.glDisableVertexAttribArray(inputHandle);
        GLES20.glDisableVertexAttribArray(outputHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    protected void onInit() {
        inputHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        outputHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");

        aspectRatioLocation = GLES20.glGetUniformLocation(programId, "aspectRatio");
        faceRadianLocation = GLES20.glGetUniformLocation(programId, "faceRadian");
        pointsLocation = GLES20.glGetUniformLocation(programId, "points");
        reshapeIntensitysLocation = GLES20.glGetUniformLocation(programId, "reshapeIntensitys");
        reshapeIntensitys2Location = GLES20.glGetUniformLocation(programId, "reshapeIntensitys2");

    }


    @Override
    public void release() {
        super.release();
    }

    public void render(int width, int height) {
        draw(width, height);
    }

    public void setFaceRadian(float faceRadian) {
        this.faceRadian = faceRadian;
    }

    /**
     * Stores the caller's array itself, so later changes to it show up in the next render.
     */
    public void setPoints(float[] points) {
        this.points = points;
    }


    /**
     * Maps each input from 0..1 to -1..1: 0.5 becomes 0, 0 becomes -1, 0.75 becomes 0.5. Only the
     * first 60 entries of each array are read, and an array shorter than 60 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setReshapeIntensitys(float[] reshapeIntensitys, float[] reshapeIntensitys2) {

        Arrays.fill(this.reshapeIntensitys, 0);
        for (int i = 0; i < this.reshapeIntensitys.length; i++) {
            this.reshapeIntensitys[i] = (reshapeIntensitys[i] - 0.5f) * 2.0f;
        }

        Arrays.fill(this.reshapeIntensitys2, 0);
        for (int i = 0; i < this.reshapeIntensitys2.length; i++) {
            this.reshapeIntensitys2[i] = (reshapeIntensitys2[i] - 0.5f) * 2.0f;
        }
    }


    /**
     * A new buffer is allocated only when the length differs from the current array, so the buffer
     * always holds exactly one full copy for the put in draw.
     */
    public void setTexCoords(float[] texCoords) {
        if (texCoords != null && texCoords.length != this.texCoords.length) {
            texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        this.texCoords = texCoords;
    }

    public void setPositions(float[] positions) {
        if (positions != null && positions.length != this.positions.length) {
            positionBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        this.positions = positions;
    }

    /**
     * Each index names a vertex, so every value must be below the number of vertices in positions.
     */
    public void setIndices(short[] indices) {
        if (indices != null && indices.length != this.indices.length) {
            indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        }
        this.indices = indices;
    }
}
