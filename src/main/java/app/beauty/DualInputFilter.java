/*
 * Combines two textures in one full-screen pass: the constructor builds a shader program from raw
 * sources, and render clears the target, binds the first id to unit 0 and the second to unit 1,
 * then draws a four-vertex strip from GlUtil.helper's shared quad buffers. Call release when done;
 * all calls need a current GL context.
 */
package app.beauty;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;
import gl.GLTexture;
import gl.GlUtil;
import gl.ShaderProgram;

public class DualInputFilter {
    private final ShaderProgram program;

    public DualInputFilter() {
        String vertexSource = GlUtil.helper.loadShaderFromRaw(R.raw.dual_vertex);
        String fragmentSource = GlUtil.helper.loadShaderFromRaw(R.raw.dual_fragment);
        fragmentSource = GlUtil.helper.addFloatTextureDefine(fragmentSource);
        program = new ShaderProgram(vertexSource, fragmentSource);
    }

    /**
     * Takes raw GL texture ids rather than GLTexture objects, so the caller keeps ownership of
     * both textures.
     */
    public void render(int inputTexture1, int inputTexture2) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.use();
        program.setTexture("inputImageTexture", 0, inputTexture1);
        program.setTexture("inputImageTexture2", 1, inputTexture2);
        // 设置缩放模式
        GLTexture.TextureParameters params = GLTexture.TextureParameters.PRESETS.getNearest();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, params.getMinFilter());
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, params.getMagFilter());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, params.getWarpS());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, params.getWarpT());

        // 绘制顶点
        int position = program.getAttribLocation("position");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, GlUtil.helper.getVertexBuffer());
        GLES20.glEnableVertexAttribArray(position);
        // 绘制纹理
        int inputTextureCoord = program.getAttribLocation("inputTextureCoordinate");
        GLES20.glVertexAttribPointer(inputTextureCoord, 2, GLES20.GL_FLOAT, false, 0, GlUtil.helper.getTexCoordBuffer());
        GLES20.glEnableVertexAttribArray(inputTextureCoord);

        // Both attribute arrays stay enabled after drawing.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    public void release() {
        program.release();
    }
}
