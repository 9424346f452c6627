/*
 * Three-input filter: unit 0 gets the texture passed to each drawFrame call, and units 1 and 2 get
 * textures built once from two Bitmaps given at construction. loadTextures uploads the Bitmaps,
 * initUniformLocations adds the sampler locations for inputImageTexture2 and inputImageTexture3,
 * and release deletes both uploaded textures before calling the parent release. drawFrame draws
 * into whatever framebuffer is bound and returns its input id.
 */
package app.gl.filter2;

import gl.GlUtil;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;

import java.nio.FloatBuffer;

public class HairBlendFilter extends BaseFilter {

    public static final String toningShaderSource = GlUtil.helper.loadShaderFromRaw(R.raw.toning_vs);
    public static final String hairBlendShaderSource = GlUtil.helper.loadShaderFromRaw(R.raw.ai_hair_blend_fs);

    /**
     * These stay 0 until loadTextures runs, so a draw before that binds texture 0 to units 1 and
     * 2.
     */
    private int firstTexture;
    private int secondTexture;
    private Bitmap firstBitmap, secondBitmap;
    private int secondTextureLocation;
    private int thirdTextureLocation;

    public HairBlendFilter(Bitmap first, Bitmap second) {
        super(toningShaderSource, hairBlendShaderSource);
        firstBitmap = first;
        secondBitmap = second;
    }

    /** The same three-input blend with another pair of shaders. */
    protected HairBlendFilter(String vertexShader, String fragmentShader, Bitmap first, Bitmap second) {
        super(vertexShader, fragmentShader);
        firstBitmap = first;
        secondBitmap = second;
    }

    @Override
    public void release() {
        // Both uploaded textures are deleted here, before the parent release runs.
        GlUtil.helper.deleteTexture(firstTexture);
        GlUtil.helper.deleteTexture(secondTexture);
        super.release();
    }

    @Override
    public int drawFrame(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {

        //清除屏幕
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Use our shader program
        GLES20.glUseProgram(program);
        // Set the vertex positions.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        //绘制纹理
        if (texCoordAttrib != -1 && textureLocation != -1) {
            GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            //绘制 texture0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            //绑定需要绘制的纹理id
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            //set the fragment shader's texture sampler to use texture unit 0
            GLES20.glUniform1i(textureLocation, 0);

            //绘制 texture1
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            //绑定需要绘制的纹理id
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
            //set the fragment shader's texture sampler to use texture unit 1
            GLES20.glUniform1i(secondTextureLocation, 1);

            // Unit 2 carries the second Bitmap; its sampler is set to 2 so it matches this active
            // unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            //绑定需要绘制的纹理id
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
            //set the fragment shader's texture sampler to use texture unit 2
            GLES20.glUniform1i(thirdTextureLocation, 2);

        }
        // 绘制顶点坐标
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disable vertex arrays.
        GLES20.glDisableVertexAttribArray(positionAttrib);
        if (texCoordAttrib != -1) {
            GLES20.glDisableVertexAttribArray(texCoordAttrib);
        }
        // Disable textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    @Override
    public void initUniformLocations() {
        super.initUniformLocations();
        // Queried after the parent's locations, because program must already hold a linked shader.
        secondTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        thirdTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture3");
    }

    @Override
    public void loadTextures() {
        firstTexture = GlUtil.helper.createTexture(firstBitmap);
        secondTexture = GlUtil.helper.createTexture(secondBitmap);
    }
}
