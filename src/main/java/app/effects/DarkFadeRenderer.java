/*
 * Draws an external OES texture onto a full-screen quad with a time-driven fade. The first draw
 * records a start time, and every later draw measures the elapsed milliseconds. From that it
 * chooses a shader branch and a weight: the image darkens during the first 300 ms, comes back from
 * black between 300 and 600 ms, and is then shown at full colour. The GL program is compiled
 * lazily inside draw, so draw and deleteProgram must run on a thread whose GL context is current.
 * setTexCoords and setTextureMatrix rewrite the arrays and buffers that each draw uploads.
 */
package app.effects;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import gl.GlUtil;
import glutil.FloatBuffers;

/**
 * 使用两步渐变绘制外部纹理：先按 darkWeight 逐渐变暗，再按 colorWeight 逐渐恢复到正常的全彩图像。
 * setTexCoords：设置纹理坐标（顶点对应的纹理采样坐标）；
 * setTextureMatrix：设置纹理变换矩阵；
 */
public class DarkFadeRenderer {
    /**
     * A value of 0 means no program exists; ensureProgram builds one, and deleteProgram resets
     * this so the next draw compiles again.
     */
    private int programId = 0;

    // 顶点坐标：以中心为原点的坐标系坐标表示。
    private final float[] vertexCoords = new float[]{
            -1.0f, 1.0f, 0f, 1.0f,
            -1.0f, -1.0f, 0f, 1.0f,
            1.0f, -1.0f, 0f, 1.0f,
            1.0f, 1.0f, 0f, 1.0f
    };

    /**
     * Holds the four clip-space corners as x, y, z, w in the order top-left, bottom-left,
     * bottom-right, top-right, which is the order the triangle fan in draw needs.
     */
    private final FloatBuffer vertexBuffer = FloatBuffers.createFloatBuffer(vertexCoords);

    // 纹理坐标：默认坐标系的坐标表示，即左下角为原点。
    private final float[] texCoords = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };
    /**
     * Mirrors texCoords for the GPU; setTexCoords keeps the two in step.
     */
    private final FloatBuffer texBuffer = FloatBuffers.createFloatBuffer(texCoords);
    /**
     * A value of 0 means the fade has not started. Nothing in this class sets it back to 0, so
     * each instance plays the fade only once.
     */
    private long startTime;
    /**
     * Set to 1 while the elapsed time is 300 ms or less, which selects the darkening branch of the
     * fragment shader.
     */
    private int darkFlag;

    //顶点修改矩阵
    private final float[] vertexMatrix = GlUtil.helper.newIdentityMatrix();
    /**
     * Stays at identity because this class never writes it; it is still uploaded as the
     * vertexMatrix uniform on every draw.
     */
    private final FloatBuffer vertexMatrixBuffer = FloatBuffers.createFloatBuffer(vertexMatrix);

    //纹理修改矩阵
    private final float[] textureMatrix = GlUtil.helper.newIdentityMatrix();
    /**
     * Updated through setTextureMatrix and uploaded as the textureMatrix uniform on every draw.
     */
    private final FloatBuffer textureMatrixBuffer = FloatBuffers.createFloatBuffer(textureMatrix);

    public DarkFadeRenderer() {
    }

    private void ensureProgram(){
        if (this.programId == 0) {
            // The vertex shader transforms the positions and UVs by the two matrices. The fragment
            // shader multiplies RGB by (1 - darkWeight) when dark is 1 and by colorWeight
            // otherwise, and it always writes an alpha of 1.
            this.programId = FloatBuffers.createProgram(
                            "precision highp float;\n" +
                            "attribute vec4 position;\n" +
                            "attribute vec2 textureCoordinate;\n" +
                            "varying vec2 vTextureCoordinate;" +
                            "uniform mat4 vertexMatrix;" +
                            "uniform mat4 textureMatrix;" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = vertexMatrix * position;\n" +
                            "    vTextureCoordinate = (textureMatrix * vec4(textureCoordinate, 0.0, 1.0)).xy;" +
                            "}",
    
                            "#extension GL_OES_EGL_image_external : require\n" +
                            "precision highp float;\n" +
                            "varying vec2 vTextureCoordinate;" +
                            "uniform samplerExternalOES texture;" +
                            "uniform int dark;" +
                            "uniform float darkWeight;" +
                            "uniform float colorWeight;" +
                            "void main()\n" +
                            "{\n" +
                            "  if(dark == 1){" +
                            "    vec4 texColor = texture2D(texture, vTextureCoordinate);" +
                            "    gl_FragColor = vec4(texColor.x * (1.0 - darkWeight), texColor.y * (1.0 - darkWeight), texColor.z * (1.0 - darkWeight), 1.);" +
                            "    return;" +
                            "  }" +
                            "     " +
                            "  gl_FragColor = texture2D(texture, vTextureCoordinate);" +
                            "      gl_FragColor = vec4(gl_FragColor.x * colorWeight, gl_FragColor.y * colorWeight, gl_FragColor.z * colorWeight, 1.);" + // 每个像素的颜色权重
                            "}");
        }
    }

    /**
     * When textureId is -1 no texture is bound, so the shader samples whatever is already bound to
     * unit 0.
     */
    public void draw(int textureId) {
        ensureProgram();

        GLES20.glUseProgram(this.programId);
        if (textureId != -1) {
            int texLoc = GLES20.glGetUniformLocation(this.programId, "texture");

            // 绑定当前活动纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // 绑定传入的外部纹理
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

            // Points the sampler at unit 0, which matches the GL_TEXTURE0 activated just above.
            GLES20.glUniform1i(texLoc, 0);
        }

        int vertexMatrixLoc = GLES20.glGetUniformLocation(this.programId, "vertexMatrix");
        ((Buffer) this.vertexMatrixBuffer).position(0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, this.vertexMatrixBuffer);

        int textureMatrixLoc = GLES20.glGetUniformLocation(this.programId, "textureMatrix");
        ((Buffer) this.textureMatrixBuffer).position(0);
        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, this.textureMatrixBuffer);

        // 传入顶点坐标到着色器对应信道
        int posLoc = GLES20.glGetAttribLocation(this.programId, "position");
        ((Buffer) this.vertexBuffer).position(0);
        // Each vertex is 4 floats of 4 bytes, which gives the 16-byte stride.
        GLES20.glVertexAttribPointer(posLoc, 4, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);

        // 传入纹理坐标到着色器对应通道
        int texCoordLoc = GLES20.glGetAttribLocation(this.programId, "textureCoordinate");
        ((Buffer) this.texBuffer).position(0);
        // The shader attribute is a vec2 and the data holds two floats per vertex with an 8-byte
        // stride, so the size argument passed here is 2.
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, this.texBuffer);

        // startTime is set on the first draw, so the offset is measured from that draw.
        long currentTime = System.currentTimeMillis();
        if (this.startTime == 0) {
            this.startTime = currentTime;
        }
        long timeOffset = currentTime - this.startTime;
        // For example, 250 ms after the first draw gives darkFlag 1, and 450 ms gives 0.
        this.darkFlag = timeOffset <= 300 ? 1 : 0;

        // 传入黑幕模式标识到着色器对应通道
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "dark"), this.darkFlag);
        // 前 300ms 逐渐变暗
        if (timeOffset <= 300) {
            // The weight is log10(t/30 + 1), clamped to 1: t=0 gives 0, t=90 gives log10(4)≈0.60,
            // and from t=270 it reaches 1, so the picture is fully black for roughly the last 30
            // ms of this phase.
            GLES20.glUniform1f(
                    GLES20.glGetUniformLocation(this.programId, "darkWeight"),
                    (float) Math.min(1.0d, Math.log10(timeOffset / 30.0f + 1.0f)));
        } else if (timeOffset <= 600) {
            // 300ms 到 600ms 之间，正常画面逐渐浮现
            GLES20.glUniform1f(
                    GLES20.glGetUniformLocation(this.programId, "colorWeight"),
                    (float) Math.min(1.0d, Math.log10((timeOffset - 300) / 30.0f + 1.0f)));
        } else {
            // After 600 ms the weight is held at exactly 1, so the texture is shown unchanged. In
            // the 300–600 ms branch above, t=390 gives log10(4)≈0.60, and full colour is reached
            // at 570 ms.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.programId, "colorWeight"), 1.0f);
        }

        // 开启各信道顶点提供到着色器
        GLES20.glEnableVertexAttribArray(posLoc);
        // Both attribute arrays are enabled only for this draw call and are disabled again right
        // after it.
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        // 调用顶点解析绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        // 关闭各信道顶点提供到着色器
        GLES20.glDisableVertexAttribArray(posLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        // 关闭 program 在 OpenGL 中的使用
        GLES20.glUseProgram(0);
    }

    /**
     * Needs the same current GL context as draw. Resetting the id to 0 makes the next draw rebuild
     * the program.
     */
    public void deleteProgram() {
        GLES20.glDeleteProgram(this.programId);
        this.programId = 0;
    }

    //设置纹理坐标
    public void setTexCoords(float[] texCoords) {
        // The caller must supply at least eight floats, because exactly eight are copied. After
        // that, put writes the caller's whole array into the buffer from index 0.
        System.arraycopy(texCoords, 0, this.texCoords, 0, 8);
        ((Buffer) this.texBuffer).position(0);
        this.texBuffer.put(texCoords);
    }

    //设置纹理变换矩阵
    public void setTextureMatrix(float[] matrix) {
        // Expects at least 16 floats in column-major order, since the upload passes
        // transpose=false.
        System.arraycopy(matrix, 0, this.textureMatrix, 0, 16);
        ((Buffer) this.textureMatrixBuffer).position(0);
        // The buffer is rewound before put so the new matrix overwrites it from index 0 and does
        // not continue after the previous contents.
        this.textureMatrixBuffer.put(this.textureMatrix);
    }
}
