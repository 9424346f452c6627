/*
 * Draws one full-screen blur pass: the constructor builds a shader program from raw sources, and
 * render clears the current target, binds the input to texture unit 0, passes the step vector and
 * draws a four-vertex strip from the quad buffers in GlUtil.helper. Every call issues GL commands,
 * so it must run with a current GL context, and release frees the program once the filter is no
 * longer used.
 */
package app.beauty;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;
import gl.GLTexture;
import gl.GlUtil;
import gl.ShaderProgram;

public class BlurFilter {
    private final ShaderProgram program;

    public BlurFilter() {
        String vertexSource = GlUtil.helper.loadShaderFromRaw(R.raw.blur_vertex);
        String fragmentSource = GlUtil.helper.loadShaderFromRaw(R.raw.blur_fragment);
        fragmentSource = GlUtil.helper.addFloatTextureDefine(fragmentSource);
        program = new ShaderProgram(vertexSource, fragmentSource);
    }

    /**
     * blurX and blurY go straight into the blurStep uniform; how the fragment shader scales or
     * combines them decides the blur direction and width.
     */
    public void render(GLTexture inputTexture, float blurX, float blurY) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.use();
        program.setTexture("inputImageTexture", 0, inputTexture.getTexture());
        // 设置缩放模式
        GLTexture.TextureParameters params = GLTexture.TextureParameters.PRESETS.getNearest();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, params.getMinFilter());
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, params.getMagFilter());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, params.getWarpS());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, params.getWarpT());

        program.setVec2("blurStep", blurX, blurY);

        // 绘制顶点
        int position = program.getAttribLocation("position");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, GlUtil.helper.getVertexBuffer());
        GLES20.glEnableVertexAttribArray(position);
        // 绘制纹理
        int inputTextureCoord = program.getAttribLocation("inputTextureCoordinate");
        GLES20.glVertexAttribPointer(inputTextureCoord, 2, GLES20.GL_FLOAT, false, 0, GlUtil.helper.getTexCoordBuffer());
        GLES20.glEnableVertexAttribArray(inputTextureCoord);

        // Four vertices as a triangle strip form two triangles covering the quad; both attribute
        // arrays are left enabled after the call.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    public void release() {
        program.release();
    }
}
