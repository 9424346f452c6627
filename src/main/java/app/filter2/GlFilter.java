/*
 * A base textured-quad program that holds vertex and fragment shader source and compiles them on
 * prepare. It draws a full-rect triangle strip, sampling inputImageTexture on unit 0 and,
 * optionally, inputImageTexture2 on unit 1. Callers run prepare, use, setViewport, draw and then
 * onDraw. draw only sets the viewport, textures, uniforms and attributes, while onDraw issues the
 * draw call and resets state. Subclasses hook onPrepare for per-prepare setup and extend
 * bindLocations for their own uniforms, since locations are looked up again on every draw.
 */
package app.filter2;

import android.opengl.GLES20;

import app.gl4.FrameBuffer;
import app.geometry2.Vec2F;
import app.gl3.GlUtils;

public class GlFilter implements Filter {
    protected final String tag = getClass().getSimpleName();
    protected int programId = 0;
    private String vertexShader;
    private String fragmentShader;
    private int positionLoc;
    private int texCoordLoc;
    private int textureMatrixLoc;
    private int vertexMatrixLoc;
    private int textureLoc;
    protected int secondTexture = -1;
    private int texture2Loc;
    private final float[] clearColor = new float[4];
    protected final Vec2F viewport = new Vec2F();

    /**
     * Pass-through pair: positions and texture coordinates are transformed by the two matrices,
     * and the input is sampled unchanged.
     */
    public GlFilter() {
        this("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "\n" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "}", "precision highp float;\n" +
                "\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n");
    }

    /**
     * Keeps the default vertex shader, which supplies the uniforms and attributes that draw sets,
     * and pairs it with a custom fragment shader.
     */
    public GlFilter(String fragment) {
        this("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "\n" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "}", fragment);
    }

    public GlFilter(String vertex, String fragment) {
        this.vertexShader = vertex;
        this.fragmentShader = fragment;
    }

    @Override
    public void setViewport(int x, int y, int w, int h) {
        viewport.set(x, y, w, h);
    }

    @Override
    public void unuse() {
        GLES20.glUseProgram(0);
    }

    @Override
    public void setSecondTexture(int textureId) {
        this.secondTexture = textureId;
    }

    @Override
    public void use() {
        GLES20.glUseProgram(programId);
    }

    private boolean ensureProgram() {
        //加载program
        isProgramValid();
        // Compiles and links a new program; success means GlUtils returned a nonzero id.
        programId = GlUtils.createProgram(vertexShader, fragmentShader);
        return programId != 0;
    }

    private boolean isProgramValid() {
        // Valid means nonzero and still recognized as a program by the current GL context.
        if (programId == 0 || !GLES20.glIsProgram(programId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean prepare() {
        // onPrepare runs before the check, so subclass state resets on every prepare even when the
        // program is reused. The program is created only when the current id is not valid.
        onPrepare();
        return isProgramValid() || ensureProgram();
    }

    protected void onPrepare() {

    }

    @Override
    public void destroy() {
        // GL silently ignores deleting program 0, so a repeated destroy does nothing more.
        // Resetting the id makes the next prepare build a new program.
        GLES20.glDeleteProgram(programId);
        programId = 0;
    }

    @Override
    public void draw(FrameBuffer fbo, float[] texMatrix, float[] vertexMatrix, int texId, long timeUs) {
        // Locations are queried on every draw, so they always match the current programId even
        // after a rebuild.
        bindLocations();
        if (texMatrix == null) {
            // A null matrix falls back to the identity, so the quad and its coordinates pass
            // through untransformed.
            texMatrix = GlUtils.IDENTITY_MATRIX;
        }
        if (vertexMatrix == null) {
            vertexMatrix = GlUtils.IDENTITY_MATRIX;
        }

        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        //激活纹理0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(textureLoc, 0);
        //激活第二个纹理
        if (secondTexture != -1) {
            //激活纹理2
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
            GLES20.glUniform1i(texture2Loc, 1);
        }
        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, vertexMatrix, 0);
        //绑定位置坐标
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Two floats per vertex with an 8-byte stride, read from GlUtils's shared full-rect
        // buffers. The four vertices match the strip drawn in onDraw.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtils.fullRectVertexBuffer);
        //绑定纹理坐标
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtils.texCoordBuffer);
    }

    protected void bindLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureMatrixLoc = GLES20.glGetUniformLocation(programId, "uTextureMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(programId, "uVertexMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        texture2Loc = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
    }

    /**
     * Final so subclasses cannot change the draw-and-reset sequence.
     */
    @Override
    public final void onDraw() {
        // Four vertices as a triangle strip cover the rect. Afterwards the texture is unbound only
        // on the last active unit, which is unit 1 when a second texture was bound and unit 0
        // otherwise.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        //解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }


}
