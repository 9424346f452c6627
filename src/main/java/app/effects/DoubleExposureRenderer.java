/*
 * Draws a full-screen quad with a shader pair loaded from raw resources, sampling up to three 2D
 * textures. drawTextures binds the main, frame and double-exposure textures to units 0, 1 and 2,
 * skipping any id of -1, and sets the doubleExposure flag to 1 only when a third texture is given.
 * The program is compiled on the first draw after construction or after deleteProgram, so both
 * calls need a current GL context. The quad, UVs and both matrices are fixed here, and the
 * matrices stay at identity.
 */
package app.effects;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import gl.GlUtil;
import app.gl4.GlShaderUtils;

/**
 * 该类负责实现需要采样多个纹理的滤镜效果（双重曝光）：texture1、frameTexture、texture2。
 */
public class DoubleExposureRenderer {
    /**
     * A value of 0 means the program has not been built yet, or was deleted and will be rebuilt on
     * the next draw.
     */
    private int programId = 0;
    
    // 坐标系（中心点和长宽）确立一个矩形区域
    private final float[] vertexCoords = new float[]{
            -1.0f, 1.0f, 0f, 1.0f,
            -1.0f, -1.0f, 0f, 1.0f,
            1.0f, -1.0f, 0f, 1.0f,
            1.0f, 1.0f, 0f, 1.0f
    };
    // 传入顶点信息的缓冲区
    private final FloatBuffer vertexBuffer = GlShaderUtils.createFloatBuffer(vertexCoords);

    /**
     * Gives the UV for each corner, in the same corner order as vertexCoords; this class has no
     * setter for them.
     */
    private final float[] texCoords = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };
    // 传入UV信息的缓冲区
    private final FloatBuffer texBuffer = GlShaderUtils.createFloatBuffer(texCoords);

    //顶点修改矩阵
    private final float[] vertexMatrix = GlUtil.helper.newIdentityMatrix();
    /**
     * Stays at identity because nothing here writes it; it is uploaded as vertexMatrix on every
     * draw.
     */
    private final FloatBuffer vertexMatrixBuffer = GlUtil.helper.toFloatBuffer(vertexMatrix);

    //纹理修改矩阵
    private final float[] textureMatrix = GlUtil.helper.newIdentityMatrix();
    /**
     * Also stays at identity, since nothing here writes it. It is still uploaded as textureMatrix
     * on every draw.
     */
    private final FloatBuffer textureMatrixBuffer = GlShaderUtils.createFloatBuffer(textureMatrix);

    /**
     * Shader sources are read in the constructor but compiled only in ensureProgram, so the
     * constructor itself makes no GL program calls.
     */
    private String vertexShaderSource;
    private String fragmentShaderSource;

    public DoubleExposureRenderer() {
        this.vertexShaderSource = GlUtil.helper.loadShaderFromRaw(R.raw.od_vertex_shader);
        this.fragmentShaderSource = GlUtil.helper.loadShaderFromRaw(R.raw.od_fragment_shader);
    }

    private void ensureProgram(){
        if (this.programId == 0) {
            this.programId = GlShaderUtils.createProgram(
                    this.vertexShaderSource,
                    this.fragmentShaderSource);
        }
    }

    /**
     * 单纹理绘制
     */
    public void draw(int texureId) {
        // Passing -1 for the other two textures leaves units 1 and 2 unbound and keeps
        // doubleExposure at 0.
        drawTextures(texureId, -1, -1);
    }

    /**
     * 多纹理绘制
     * @param gameTextureId 主纹理ID（texture1）
     * @param frameTextureId 画框纹理ID
     * @param doubleExposureTextureId 双重曝光纹理ID（texture2）
     */
    public void drawTextures(int gameTextureId, int frameTextureId, int doubleExposureTextureId) {
        ensureProgram();

        // 指定使用 program
        GLES20.glUseProgram(this.programId);

        // 绑定主纹理
        if (gameTextureId != -1) {
            // 根据着色器代码中某信道声明的参数名称，获取着色器对应程序中对应特定信道的加载地址
            int texLoc = GLES20.glGetUniformLocation(this.programId, "texture1");

            // 激活当前纹理单元——传入的值遵循 "GL_TEXTURE0 + i" 的形式
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // 传入当前准备纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gameTextureId);
            // 放大缩小均使用邻近点采样
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            // Filter parameters apply to the texture currently bound, so they must follow
            // glBindTexture. They change that texture object's state, and the change remains after
            // this draw.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // 将纹理单元编号传给着色器中的采样器
            GLES20.glUniform1i(texLoc, 0);
        }

        // 绑定画框纹理
        if (frameTextureId != -1) {
            // 根据着色器代码中某信道声明的参数名称，获取着色器对应程序中对应特定信道的加载地址
            int texLoc = GLES20.glGetUniformLocation(this.programId, "frameTexture");

            // 激活当前纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // 传入当前准备纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextureId);
            // 放大缩小均使用邻近点采样
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            // The frame texture is set up the same way on unit 1, so the frameTexture sampler
            // receives 1.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // 将纹理单元编号传给着色器中的采样器
            GLES20.glUniform1i(texLoc, 1);
        }

        // 用于在着色器里判断是否启用双重曝光，默认关闭
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "doubleExposure"), 0);

        // 绑定双重曝光纹理
        if (doubleExposureTextureId != -1) {
            // 根据着色器代码中某信道声明的参数名称，获取着色器对应程序中对应特定信道的加载地址
            int texLoc = GLES20.glGetUniformLocation(this.programId, "texture2");

            // 激活当前纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // 传入当前准备纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, doubleExposureTextureId);
            // 放大缩小均使用邻近点采样
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

            // Unit 2 holds the double-exposure texture. The flag set to 1 below is what lets the
            // shader use it, overriding the 0 written just before this block.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

            // 将纹理单元编号传给着色器中的采样器
            GLES20.glUniform1i(texLoc, 2);

            // 用于在着色器里判断是否启用双重曝光
            GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "doubleExposure"), 1);
        }

        // 传入顶点处理矩阵
        int vertexMatrixLoc = GLES20.glGetUniformLocation(this.programId, "vertexMatrix");
        ((Buffer) this.vertexMatrixBuffer).position(0);
        // Uploads the identity vertex matrix, so positions reach the shader unchanged.
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, this.vertexMatrixBuffer);

        // 传入纹理处理矩阵
        int textureMatrixLoc = GLES20.glGetUniformLocation(this.programId, "textureMatrix");
        ((Buffer) this.textureMatrixBuffer).position(0);
        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, this.textureMatrixBuffer);

        // 传入顶点信息
        int posLoc = GLES20.glGetAttribLocation(this.programId, "position");
        ((Buffer) this.vertexBuffer).position(0);
        // Each vertex is 4 floats of 4 bytes, which gives the 16-byte stride.
        GLES20.glVertexAttribPointer(posLoc, 4, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);

        // 传入UV信息
        int texCoordLoc = GLES20.glGetAttribLocation(this.programId, "textureCoordinate");
        ((Buffer) this.texBuffer).position(0);
        // Unlike the vertex setup, the UV data is two floats per vertex with an 8-byte stride, so
        // the size argument is 2.
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, this.texBuffer);

        // 使能顶点属性数组
        GLES20.glEnableVertexAttribArray(posLoc);
        // Both attribute arrays are enabled only around glDrawArrays and are disabled again right
        // after it.
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        // 根据给定信息执行渲染过程
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        // 关闭顶点属性数组
        GLES20.glDisableVertexAttribArray(posLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        // 参数置空，不再使用当前的 program
        GLES20.glUseProgram(0);
    }

    /**
     * Needs a current GL context. Resetting the id to 0 makes the next drawTextures call compile
     * the program again.
     */
    public void deleteProgram() {
        GLES20.glDeleteProgram(this.programId);
        this.programId = 0;
    }

}
