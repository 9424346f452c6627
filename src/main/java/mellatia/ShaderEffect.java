/*
 * Base for full-screen quad effects: draw activates the program, lets setParams upload subclass
 * uniforms, sets iResolution and the uParams array, binds each texture to its own unit, then draws
 * a four-vertex triangle strip from the shared GlUtils buffers and unbinds. Subclasses override
 * onProgramReady to cache extra locations, calling super first so the attribute locations exist,
 * and override setParams for their own uniforms.
 */
package mellatia;

import android.opengl.GLES20;

import app.gl3.GlUtils;
import app.gl.effect.BaseEffectFilter;

/**
 * 基本的特效滤镜，特效参数通过 uParams 传入。
 */
public class ShaderEffect extends BaseEffectFilter {
    protected int aPositionLocation;
    protected int aTexCoordLocation;
    private int resolutionLocation;
    private int paramsLocation;

    /**
     * @param vertexShaderFile   顶点着色器文件
     * @param fragmentShaderFile 片元着色器文件
     */
    public ShaderEffect(String vertexShaderFile, String fragmentShaderFile) {
        super(vertexShaderFile, fragmentShaderFile, "glsltp/effect/star/");
    }

    @Override
    protected void onProgramReady() {
        aPositionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        aTexCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        paramsLocation = GLES20.glGetUniformLocation(programId, "uParams");
    }

    /**
     * @param texIds  纹理id， texIds[0] 是主要纹理
     * @param texW    纹理宽度
     * @param texH    纹理高度
     * @param params  滤镜特效所需要的参数
     */
    public void draw(int[] texIds, int texW, int texH, float[] params) {

        GLES20.glUseProgram(programId);

        // setParams runs after glUseProgram, so subclass uniform calls target this program.
        setParams(texIds, texW, texH, params);

        GLES20.glUniform2f(resolutionLocation, texW, texH);

        // uParams is skipped for null or empty params; otherwise every value goes up as one array.
        if (params != null && params.length > 0) {
            GLES20.glUniform1fv(paramsLocation, params.length, params, 0);
        }

        for (int i = 0; i < texIds.length; i++) {
            // texIds[i] is bound to texture unit i and its sampler
            // uniform receives i.
            int t = GLES20.GL_TEXTURE0 + i;
            GLES20.glActiveTexture(t);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIds[i]);
            // Unit 0 maps to inputImageTexture and unit i to inputImageTexture followed by i + 1,
            // e.g. unit 1 to inputImageTexture2.
            String uName = "inputImageTexture";
            if (i != 0) {
                uName = "inputImageTexture" + (1 + i);
            }
            int s = GLES20.glGetUniformLocation(programId, uName);
            GLES20.glUniform1i(s, i);
        }

        GLES20.glEnableVertexAttribArray(aPositionLocation);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 8, GlUtils.positionBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoordLocation);
        GLES20.glVertexAttribPointer(aTexCoordLocation, 2, GLES20.GL_FLOAT, false, 8, GlUtils.texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 还原Gl设置
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTexCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    protected void setParams(int[] texIds, int texW, int texH, float[] params) {
        // 子类在此设置滤镜参数
    }
}
