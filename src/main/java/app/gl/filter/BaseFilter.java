/*
 * Draws one texture into a FrameBuffer using a GLES 2.0 program. The program is built on first use
 * from a vertex shader and a fragment shader; the one-argument constructor supplies a pass-through
 * vertex shader. draw binds the target at the size given to setSize, clears it to white, and
 * builds the program if needed. It then calls onPreDraw so subclasses can upload their uniforms,
 * draws a full quad, calls onPostDraw, unbinds the target and returns its texture id. All calls
 * need a current GL context, and setSize must run before draw. release deletes the program so the
 * next draw rebuilds it.
 */
package app.gl.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

/**
 * 将单个纹理绘制到帧缓冲的滤镜基类
 */
public class BaseFilter {

    private final String vertexShaderSource, fragmentShaderSource;
    /**
     * 0 means no program has been built yet; ensureProgram and release both use it as that flag.
     */
    protected int programId = 0;
    private int attribPositionLoc, attribTexCoordLoc, textureLoc;
    /**
     * When null, drawTexture falls back to GlUtils.TEX_COORD_BUFFER; setting it lets callers flip
     * or crop the sampled area.
     */
    public FloatBuffer texCoordBuffer;//纹理坐标数据
    private int width, height;

    public BaseFilter(String fs) {
        this("\n" +
                "attribute vec2 aPosition;\n" +
                "attribute vec2 aTexCoord;\n" +
                " \n" +
                "varying vec2 uTexCoord;\n" +
                " \n" +
                "void main() \n" +
                "{\n" +
                "   gl_Position = vec4(aPosition, 0.0, 1.0);\n" +// 顶点
                "   uTexCoord = aTexCoord;   \n" +// 将纹理坐标传递给Fragment Shader
                "}", fs);
    }

    public BaseFilter(String vs, String fs) {
        vertexShaderSource = vs;
        fragmentShaderSource = fs;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Built lazily because compiling needs a current GL context. bindLocations runs right after,
     * so subclass uniform handles exist before the first onPreDraw.
     */
    private void ensureProgram() {
        if (programId == 0) {
            programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
            bindLocations();
        }
    }

    public int draw(int textureId, FrameBuffer fb) {
        fb.bind(width, height);

        GLES20.glViewport(0, 0, width, height);
        // Opaque white shows wherever the drawn quad leaves pixels uncovered.
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        ensureProgram();
        GLES20.glUseProgram(programId);
        // Runs after glUseProgram, so uniforms a subclass sets here go to this program.
        onPreDraw();
        drawTexture(textureId);
        onPostDraw();

        fb.unbind();
        return fb.getTextureId();
    }

    protected void bindLocations() {
        // Get handle to position
        attribPositionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        //获取顶点着色器的aTexCoord成员句柄
        attribTexCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        // Get handle to texture
        textureLoc = GLES20.glGetUniformLocation(programId, "uTexture0");
    }

    protected void drawTexture(int mTextureId) {
        //启用纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        //这里传入参数为0，因为纹理单元GL_TEXTURE0对应0
        GLES20.glUniform1i(textureLoc, 0);

        // 启用顶点坐标
        GLES20.glEnableVertexAttribArray(attribPositionLoc);
        // Stride 8 is two 4-byte floats per vertex, matching the vec2 aPosition.
        GLES20.glVertexAttribPointer(attribPositionLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtils.VERTEX_BUFFER);

        // 启用纹理坐标，未设置时使用默认坐标
        GLES20.glEnableVertexAttribArray(attribTexCoordLoc);
        GLES20.glVertexAttribPointer(attribTexCoordLoc, 2, GLES20.GL_FLOAT, false, 8,
                texCoordBuffer == null ? GlUtils.TEX_COORD_BUFFER : texCoordBuffer);

        // Four vertices drawn as a triangle strip make two triangles that form one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(attribPositionLoc);
        GLES20.glDisableVertexAttribArray(attribTexCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The program is unbound here, so onPostDraw runs with program 0 current.
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            // Resetting to 0 makes the next draw compile a fresh program instead of using the
            // deleted id.
            programId = 0;
        }
    }

    protected void onPreDraw() {
    }

    protected void onPostDraw() {
    }
}
