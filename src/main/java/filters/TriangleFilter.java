/*
 * Draws the mesh published by MotionFilterHelper into the current framebuffer as summed per-vertex
 * colors. The constructor builds the program from two raw shader resources and caches its
 * locations; draw needs updateField to have run once, because positions and colors are null before
 * that.
 */
package filters;

import android.opengl.GLES20;
import android.util.Log;

import com.dranonix.art.generator.cn.R;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gl3.GlUtils;

public class TriangleFilter {
    private int program = -1;
    private int positionLocation;
    private int texCoordLocation;
    private int colorLocation;
    private int textureLocation;

    public TriangleFilter() {
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.colorLocation = -1;
        this.textureLocation = -1;
        program = GlUtils.createProgram(EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.triangle_vs), EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.triangle_fs));
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        colorLocation = GLES20.glGetAttribLocation(program, "vertexColor");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        Log.e("JYITriangleFilter", "JYITriangleFilter:" + program + "/" + positionLocation + "/" + colorLocation);
    }


    /**
     * GL needs a direct buffer in native byte order; each call allocates one and copies the whole
     * array, rewound so GL reads from the first float.
     */
    private FloatBuffer toFloatBuffer(float[] arr) {
        return ByteBuffer.allocateDirect(arr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(arr).position(0);
    }

    public void draw() {
        GLES20.glUseProgram(this.program);
        // Clearing to transparent black first means the additive sums hold only this draw's
        // triangles.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // additive blending of the per-triangle offsets
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        // Without it the ONE,ONE sum would not apply.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0,
                toFloatBuffer(MotionFilterHelper.getInstance().positions));
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 0,
                toFloatBuffer(MotionFilterHelper.getInstance().colors));
        GLES20.glEnableVertexAttribArray(colorLocation);

        // Each emitted triangle has three vertices, so only the first triangleCount*3 entries of
        // the arrays are read.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MotionFilterHelper.getInstance().triangleCount*3);

        GLES20.glDisable(GLES20.GL_BLEND);

        // Puts the blend function back to source-replaces-destination so later blended draws do
        // not inherit the additive setting.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(colorLocation);
        // The location is -1 when the program does not use that attribute, and -1 is not a valid
        // index to disable.
        if (texCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
        GLES20.glUseProgram(0);
    }

    /**
     * A second call finds -1 and returns without deleting again.
     */
    public void release() {
        if (this.program == -1) {
            return;
        }
        GLES20.glDeleteProgram(this.program);
        this.program = -1;
    }
}
