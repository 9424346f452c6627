/*
 * Wraps one GL shader program that blends three textures over a single quad. The constructor
 * builds the program from two raw shader resources read through EncryptShaderUtil.instance and
 * caches every attribute and uniform location, so it and every later call need the GL context
 * current on the calling thread. draw binds the textures to units 0, 1 and 2, feeds four two-float
 * coordinate streams and draws four vertices. setProgress uploads the progress uniform on its own,
 * and release deletes the program.
 */
package filters;

import android.opengl.GLES20;
import android.util.Log;

import com.dranonix.art.generator.cn.R;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

import app.gl3.GlUtils;

import app.gl.filter2.Rotation;
import app.gl.filter2.RotationUtil;

public class FieldMorphFilter {
    /**
     * Stays -1 until the constructor builds the program and goes back to -1 after release, which
     * is how release skips a second delete.
     */
    private int program = -1;
    private int positionLocation;
    private int texCoordLocation;
    private int texCoord2Location;
    private int texCoord3Location;
    private int imageTexture2Location;
    private int imageTexture3Location;
    private int imageTextureLocation;
    private int typeLocation;
    private int modeLocation;
    private int progressLocation;
    public float strength;
    public float progress;

    public FieldMorphFilter() {
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.texCoord2Location = -1;
        this.texCoord3Location = -1;
        this.imageTexture2Location = -1;
        this.imageTexture3Location = -1;
        this.imageTextureLocation = -1;
        this.typeLocation = -1;
        this.modeLocation = -1;
        this.progressLocation = -1;
        this.program = GlUtils.createProgram(EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.morph_vs2), EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.morph_fs2));
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.texCoord2Location = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate2");
        this.texCoord3Location = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate3");
        this.imageTextureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        this.imageTexture2Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture2");
        this.imageTexture3Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture3");
        this.progressLocation = GLES20.glGetUniformLocation(this.program, "progress");
        this.typeLocation = GLES20.glGetUniformLocation(this.program, "type");
        this.modeLocation = GLES20.glGetUniformLocation(this.program, "mode");
        Log.e("JYIFieldMorphFilter2", "JYIFieldMorphFilter2: " + this.program + "/" + this.positionLocation + "/" + this.texCoordLocation + "/" + this.imageTextureLocation + "/" + this.typeLocation + "/" + this.progressLocation + "/");
    }

    /**
     * Remainder that truncates x / y toward zero, so the sign follows x: floatMod(2.75, 1) is 0.75
     * and floatMod(-0.25, 1) is -0.25.
     */
    public static double floatMod(double x, double y) {
        return x - (int) (x / y) * y;
    }

    /**
     * Null geometry arguments fall back to the shared GlUtils vertex and texture buffers; every
     * buffer must hold at least four x,y pairs for the four-vertex strip.
     */
    public void draw(int image1, int image2, int image3, FloatBuffer rect, FloatBuffer texturCoordinate1, FloatBuffer texturCoordinate2) {
        if (rect == null) {
            rect = GlUtils.vertexBuffer;
        }
        if (texturCoordinate1 == null) {
            texturCoordinate1 = GlUtils.textureBuffer;
        }
        if (texturCoordinate2 == null) {
            texturCoordinate2 = GlUtils.textureBuffer;
        }
        FloatBuffer textureCoord2;
        // The third coordinate stream is rebuilt on each call from the unrotated, unflipped table
        // and is never taken from the arguments.
        textureCoord2 = GlUtils.createFloatBuffer(RotationUtil.getRotation(Rotation.NORMAL, false, false));
        GLES20.glUseProgram(this.program);
        // Blending is on for this draw only, with whatever blend function is current.
        GLES20.glEnable(GLES20.GL_BLEND);
        // Each texture gets its own unit and the matching sampler uniform gets that unit index, so
        // the three inputs do not replace one another.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, image1);
        GLES20.glUniform1i(imageTextureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, image2);
        GLES20.glUniform1i(imageTexture2Location, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, image3);
        GLES20.glUniform1i(imageTexture3Location, 2);
        // glVertexAttribPointer with a Java buffer reads from the buffer's current position, so
        // each stream is rewound before it is handed over.
        rect.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, rect);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        texturCoordinate1.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texturCoordinate1);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        texturCoordinate2.position(0);
        GLES20.glVertexAttribPointer(this.texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, texturCoordinate2);
        GLES20.glEnableVertexAttribArray(this.texCoord2Location);
        textureCoord2.position(0);
        GLES20.glVertexAttribPointer(this.texCoord3Location, 2, GLES20.GL_FLOAT, false, 0, textureCoord2);
        GLES20.glEnableVertexAttribArray(this.texCoord3Location);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glDisableVertexAttribArray(this.texCoord3Location);
        GLES20.glDisableVertexAttribArray(this.texCoord2Location);
        // Clears the binding on the active unit only, which is unit 2 after the binds above.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (this.program == -1) {
            return;
        }
        GLES20.glDeleteProgram(this.program);
        this.program = -1;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Example: 1.25 becomes 0.25 and 3.0 becomes 0, while -0.25 stays -0.25 after floatMod and the
     * lower clamp lifts it to 0.
     */
    public void setProgress(float progress) {
        // wrap into [0, 1) and clamp before uploading
        this.progress = Math.min(Math.max(0.0f, (float) floatMod(progress, 1)), 1.0f);
        // glUniform1f writes to the program in use, so the program is bound first and is left
        // bound afterwards.
        GLES20.glUseProgram(this.program);
        GLES20.glUniform1f(this.progressLocation, this.progress);
    }

}
