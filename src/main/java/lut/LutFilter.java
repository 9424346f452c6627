/*
 * Turns the effect's settings into GL state and draws one pass per frame, and every GL call here
 * needs the GL context current. setEffect stores the wanted LUT file and a base intensity, and
 * prepare creates the framebuffer and uploads the LUT as a texture whenever that file changes.
 * applyEffect replaces the intensity from the keyframe track at each time. renderFrame draws the
 * input through the program into the filter's own framebuffer and returns that framebuffer's
 * texture, or returns the input id unchanged. releaseRes frees the GL objects, and release also
 * forgets the file.
 */
package lut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.EffectParamsBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;
import java.util.concurrent.Semaphore;

import anim.keyframe.KeyFrameInterpolator;
import app.gl.effect.BaseEffectFilter;
import app.gl3.GlUtils;
import app.gl4.FrameBuffer;

/**
 * Colour look-up effect (EffectFactory's default id 1000): maps each pixel through a LUT image
 * (the effect's first string parameter, a 64-step cube laid out as 8x8 tiles), mixed with the
 * source by the intensity (params[0] or the keyframed intensity track). Without a LUT image the
 * frame passes through unchanged.
 */
public class LutFilter extends BaseEffectFilter {

    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int lutTextureLoc;
    private int intensityLoc;

    /**
     * lutPath is the file asked for and lutTexturePath the file the current texture came from;
     * prepare compares them to detect a change.
     */
    private String lutPath;
    /**
     * -1 means no LUT texture is loaded, which makes renderFrame pass frames through.
     */
    private int lutTexture = -1;
    private String lutTexturePath;
    private float intensity = 1f;
    /**
     * The interpolator writes its result into slot 0, which applyEffect then copies into
     * intensity.
     */
    private final float[] intensityValue = new float[1];
    private FrameBuffer frameBuffer;

    public LutFilter() {
        super("und/ae_gradientWipe_vs.glsl", "lut/lut_fs.glsl");
    }

    @Override
    public void setEffect(EffectBean bean) {
        super.setEffect(bean);
        // A null bean keeps the previous LUT path and intensity.
        if (bean == null) {
            return;
        }
        String[] strings = bean.getStringParams();
        // Missing or empty string params leave any earlier lutPath in place.
        if (strings != null && strings.length > 0) {
            lutPath = strings[0];
        }
        float[] params = bean.getParams();
        if (params != null && params.length > 0) {
            intensity = params[0];
        }
    }

    @Override
    public void prepare(Semaphore semaphore) {
        super.prepare(semaphore);
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
        // A texture made from another file is deleted before reloading; with a null lutPath the
        // old texture is kept.
        if (lutTexture != -1 && lutPath != null && !lutPath.equals(lutTexturePath)) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = -1;
        }
        // If decoding fails, lutTexture stays -1, so this frame passes through and the next
        // prepare tries again.
        if (lutTexture == -1 && lutPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(lutPath);
            if (bitmap != null) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
                // Linear filtering blends neighbouring LUT texels, and clamping makes samples at
                // the border repeat the edge instead of wrapping to the far side.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // texImage2D has copied the pixels to GL, so the bitmap can be recycled; unbinding
                // keeps later texture calls off this LUT.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                bitmap.recycle();
                lutTexture = ids[0];
                lutTexturePath = lutPath;
            }
        }
    }

    @Override
    public void applyEffect(EffectBean effect, long curTimeUs) {
        EffectParamsBean params = effect.getEffectParams();
        // With no params or no track, the intensity from setEffect or the last applied value
        // stays.
        List<KeyFrameValueBean> track = params == null ? null : params.getIntensity();
        if (track != null) {
            KeyFrameInterpolator.advanceScalarKeyFrame(intensityValue, params.curFrameIndexes, curTimeUs, track, 0);
            intensity = intensityValue[0];
        }
    }

    @Override
    protected void onProgramReady() {
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(programId, "texMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        lutTextureLoc = GLES20.glGetUniformLocation(programId, "lutTexture");
        intensityLoc = GLES20.glGetUniformLocation(programId, "intensity");
    }

    @Override
    public int renderFrame(int textureId, long timeUs) {
        // Example: an intensity of 0, or no loaded LUT, returns textureId as is, with nothing
        // drawn.
        if (!isActive(timeUs) || lutTexture == -1 || programId == 0 || intensity <= 0f) {
            return textureId;
        }
        // frameBuffer exists only after prepare and is nulled by releaseRes, so prepare must run
        // between them and this call.
        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, GlUtils.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, GlUtils.TEX_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GlUtils.DEFAULT_TEX_MATRIX, 0);
        // Values above 1 are sent as 1, e.g. 1.5 becomes 1, and values of 0 or below never reach
        // here.
        GLES20.glUniform1f(intensityLoc, Math.min(1f, intensity));
        // The input goes on unit 0 and the LUT on unit 1; the sampler uniforms take unit numbers,
        // not texture ids.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        GLES20.glUniform1i(lutTextureLoc, 1);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // This unbinds the LUT from unit 1 and then makes unit 0 active again for the code that
        // draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUseProgram(0);
        frameBuffer.unbind();
        // The texture belongs to this filter's framebuffer and is drawn over on the next call.
        return frameBuffer.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        releaseRes();
        // With lutPath cleared, a later prepare loads no LUT until setEffect gives one again.
        lutPath = null;
    }

    @Override
    public void releaseRes() {
        // releaseRes keeps lutPath, so the next prepare rebuilds both the framebuffer and the LUT
        // texture.
        super.releaseRes();
        if (lutTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = -1;
        }
        if (frameBuffer != null) {
            frameBuffer.destroy();
            frameBuffer = null;
        }
    }
}
