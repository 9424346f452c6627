/*
 * Draws a single texture as a four-vertex triangle strip with a GLES 2.0 program that is built
 * lazily on the first draw. draw binds the program, then calls onBeforeDraw, drawTexture and
 * onAfterDraw in that order. Subclasses extend getLocations to find extra shader variables and use
 * the hooks to bind extra inputs. All GL calls need a current GL context on the calling thread.
 */
package render2;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl3.GlUtils;

public class ShaderProgram {
    /**
     * A value of 0 means the program is not built yet or has been released.
     */
    protected int programId = 0;
    /**
     * 顶点坐标变量引用
     */
    private int positionHandle;

    private int texCoordHandle;

    /**
     * When this is null, GlUtils.TEXTURE_COORDS is used instead. It holds two floats per vertex
     * for four vertices.
     */
    public FloatBuffer texCoordBuffer;
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private int textureHandle;

    public ShaderProgram(String fragmentShaderSource) {
        // The default vertex shader places aPosition directly in clip space with z 0 and w 1 and
        // forwards aTexCoord as uTexCoord, which the fragment shader must declare under that name.
        this("\n" +
                "attribute vec2 aPosition;\n" +
                "attribute vec2 aTexCoord;\n" +
                " \n" +
                "varying vec2 uTexCoord;\n" +
                " \n" +
                "void main() \n" +
                "{\n" +
                "   gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
                "   uTexCoord = aTexCoord;   \n" +
                "}", fragmentShaderSource);
    }

    public ShaderProgram(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    private void ensureProgram() {
        if (programId == 0) {
            programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
            // Locations are queried only right after a build, so a release followed by a draw
            // rebuilds the program and queries them again.
            getLocations();
        }
    }

    /**
     * 传入纹理 输出到屏幕
     */
    public void draw(int textureId) {
        ensureProgram();
        // The program must be in use before onBeforeDraw, because glUniform calls apply to the
        // current program.
        GLES20.glUseProgram(programId);
        onBeforeDraw();
        drawTexture(textureId);
        onAfterDraw();
    }


    /**
     * 获取着色器中顶点坐标、纹理坐标等数据的引用
     */
    protected void getLocations() {
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
        // The fragment shader must name its sampler uTexture0; if it doesn't, the location is -1
        // and GL ignores the glUniform1i call.
        textureHandle = GLES20.glGetUniformLocation(programId, "uTexture0");
    }

    protected void onBeforeDraw() {

    }

    /**
     * 将纹理画到当前绑定的frame buffer上
     */
    protected void drawTexture(int textureId) {
        // 激活纹理单元，传递参数
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定提供的纹理id
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 设置为单元0 prepare the texture unit 0 to be rendered from our texture shader
        GLES20.glUniform1i(textureHandle, 0);
        // 激活顶点数据并传入着色器
        GLES20.glEnableVertexAttribArray(positionHandle);
        // 把顶点坐标信息传递给着色器，此处顶点每组2维坐标各32位，因此每组间隔为8
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, GlUtils.VERTEX_COORDS);
        // 激活纹理数据并传入着色器
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // 把纹理坐标信息传递给着色器，此处纹理每组2维坐标各32位，因此每组间隔为8
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer != null ? texCoordBuffer : GlUtils.TEXTURE_COORDS);
        // 进行顶点绘制，输入的顶点数量为4，因此绘制2个三角形
        // 绘制顺序：1-2-3 2-3-4
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // 去除顶点数据、纹理数据绑定
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // 取消纹理的绑定
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The program is unbound here, so onAfterDraw runs with no program in use.
        GLES20.glUseProgram(0);
    }

    protected void onAfterDraw() {

    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            // Resetting to 0 lets the next draw rebuild the program.
            programId = 0;
        }
    }

}
