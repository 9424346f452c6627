package effect2;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

import gl.GlUtil;

/**
 * One node of an effect's filter graph: a program made from a shader asset that draws its input
 * textures (unit 0 as "sTexture", unit i as "u_Texture" + i) over the output bounds.
 */
public class BaseFilter {

    private static final String DEFAULT_VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 uTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "    uTexCoord = aTexCoord;\n" +
            "}";

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected int programId;
    protected final int textureCount;
    protected final Rect bounds = new Rect();
    protected boolean flipped;

    private final String vertexShaderPath;
    private final String fragmentShaderPath;
    private final FloatBuffer vertexBuffer = GlUtil.helper.toFloatBuffer(VERTICES);
    private FloatBuffer texCoordBuffer = GlUtil.helper.toFloatBuffer(TEX_COORDS);

    public BaseFilter(String fragmentShaderPath) {
        this(1, fragmentShaderPath);
    }

    public BaseFilter(int textureCount, String fragmentShaderPath) {
        this(textureCount, null, fragmentShaderPath);
    }

    /**
     * A null vertex shader path uses the default pass-through vertex shader.
     */
    public BaseFilter(int textureCount, String vertexShaderPath, String fragmentShaderPath) {
        this.textureCount = textureCount;
        this.vertexShaderPath = vertexShaderPath;
        this.fragmentShaderPath = fragmentShaderPath;
    }

    /**
     * The filter renders over the whole output of the context; flipped draws the inputs upside
     * down, for inputs stored top-down.
     */
    public void setBoundsFlipped(FilterContext context, boolean flipped) {
        bounds.set(0, 0, context.outputWidth, context.outputHeight);
        this.flipped = flipped;
        texCoordBuffer = GlUtil.helper.toFloatBuffer(flipped ? TEX_COORDS_FLIPPED : TEX_COORDS);
    }

    /**
     * Compiles the program on the GL thread; subclasses look up their uniforms after calling this.
     */
    public void initProgram() {
        String vs = vertexShaderPath == null ? DEFAULT_VERTEX_SHADER
                : EncryptShaderUtil.instance.getShaderStringFromAsset(vertexShaderPath);
        String fs = EncryptShaderUtil.instance.getShaderStringFromAsset(fragmentShaderPath);
        programId = GlUtil.helper.createProgram(vs, fs);
    }

    protected void onPreDraw() {
    }

    /**
     * Draws the given input textures into the currently bound target, building the program on
     * first use. Nothing is drawn when the program fails to build.
     */
    public void draw(int... textures) {
        if (programId == 0) {
            initProgram();
        }
        if (programId <= 0) {
            return;
        }
        GLES20.glViewport(bounds.left, bounds.top, bounds.width(), bounds.height());
        GLES20.glUseProgram(programId);
        for (int i = 0; i < Math.min(textureCount, textures.length); i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, i == 0 ? "sTexture" : "u_Texture" + i), i);
        }
        onPreDraw();
        int position = GLES20.glGetAttribLocation(programId, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(programId, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glUseProgram(0);
    }

    public void destroy() {
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
        }
        programId = 0;
    }
}
