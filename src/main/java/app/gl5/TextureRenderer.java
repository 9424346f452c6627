/*
 * Draws a texture as a quad built from the GlUtils coordinate buffers, using an inline shader that
 * passes colours through and transforms vertex and texture coordinates by separate 4x4 matrices.
 * Every public draw goes through drawQuad. drawQuad builds the program on first use, can clear
 * first and can enable premultiplied-alpha blending, then draws four vertices as a triangle strip.
 * Afterwards it unbinds the texture, turns off the blending it enabled and unbinds the program.
 * drawToTargetWithMatrices also sizes a FrameBuffer, matches the viewport to it and returns that
 * FrameBuffer's texture.
 */
package app.gl5;

import android.opengl.GLES20;

import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

/**
 * 负责使用简单顶点/片段着色器将一个纹理渲染到另一个 framebuffer 或直接渲染
 */
public class TextureRenderer extends FilterChain {

    private int positionLoc;
    private int texCoordLoc;
    private int textureMatrixLoc;
    private int vertexMatrixLoc;
    private int textureLoc;

    public TextureRenderer() {
        super(
                "attribute vec2 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n\n" +
                        "varying vec2 textureCoordinate;\n\n" +
                        "void main() {\n" +
                        "    gl_Position = uVertexMatrix * vec4(position, 0.0, 1.0);\n" +
                        "    textureCoordinate = (uTextureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
                        "}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"
        );
    }

    @Override
    protected void initLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureMatrixLoc = GLES20.glGetUniformLocation(programId, "uTextureMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(programId, "uVertexMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    /**
     * Clearing happens after glUseProgram and before the draw, with colour (0,0,0,0), so uncovered
     * pixels end up fully transparent. The blend function ONE, ONE_MINUS_SRC_ALPHA assumes the
     * source colours are premultiplied by alpha.
     */
    private void drawQuad(float[] texMatrix, float[] vertexMatrix, int textureId, boolean clear, boolean enableBlend) {
        ensureProgram();
        GLES20.glUseProgram(programId);

        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        if (enableBlend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLoc, 0);

        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, vertexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLoc);
        // The stride of 8 bytes is two 4-byte floats per vertex; the four vertices drawn as a
        // triangle strip form two triangles.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtils.VERTEX_COORDS);

        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtils.TEXTURE_COORDS);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if (enableBlend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Leaves program 0 bound, so code that then draws with another program must bind it again
        // (for example DrawContext.useProgram).
        GLES20.glUseProgram(0);
    }

    public void drawTexture(int textureId) {
        drawQuad(GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX, textureId, true, false);
    }

    /**
     * Passing clear=false lets several textures be layered into the same target in sequence.
     */
    public void drawTextureClear(int textureId, boolean clear) {
        drawQuad(GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX, textureId, clear, false);
    }

    public void drawTextureOptions(int textureId, boolean clear, boolean enableBlend) {
        drawQuad(GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX, textureId, clear, enableBlend);
    }

    /**
     * Draw input texture quad into provided FrameBuffer and return texture id of the FrameBuffer.
     */
    public int drawToTarget(FrameBuffer targetFbo, int inputTextureId, int width, int height) {
        return drawToTargetWithMatrices(targetFbo, GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX, inputTextureId, width, height);
    }

    public int drawToTargetWithMatrices(FrameBuffer targetFbo, float[] texMatrix, float[] vertexMatrix, int inputTextureId, int width, int height) {
        // The viewport set below stays at width×height after return, so callers drawing elsewhere
        // afterwards must reset it.
        targetFbo.setSize(width, height);
        // switch GL viewport to match framebuffer
        GLES20.glViewport(0, 0, width, height);
        drawQuad(texMatrix, vertexMatrix, inputTextureId, true, false);
        targetFbo.unbind();
        return targetFbo.getTexture();
    }
}
