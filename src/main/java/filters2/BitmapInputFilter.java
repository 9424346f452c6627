/*
 * Adds a second image input to GlFilter, either a bitmap it uploads itself or an external texture
 * id, bound on texture unit 3 and sampled through inputImageTexture2. setBitmap only queues the
 * upload, which runs during the next renderFrame on the draw thread. onInitialized queues it
 * again, so a recreated program gets the texture back. ownsTexture decides whether releaseTexture
 * deletes the GL texture or only forgets the id.
 */
package filters2;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl3.GlUtils;

public class BitmapInputFilter extends GlFilter {
    public int textureId = 0;
    private int texCoord2Handle;
    private int inputImage2Handle;
    /**
     * True only for textures uploaded by loadBitmap; ids given to setTextureId are never deleted
     * by this class.
     */
    private boolean ownsTexture;

    private Bitmap bitmap;
    protected FloatBuffer textureBuffer;

    public BitmapInputFilter(String vertexSource, String fragmentSource) {
        super(vertexSource, fragmentSource);
    }

    private void releaseTexture() {
        if(textureId > 0) {
            if(ownsTexture) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = 0;
        }
    }

    private void loadBitmap(Bitmap bitmap, boolean ownBitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            // The previous texture is released first, so textureId is 0 by the time it is passed
            // to loadTexture.
            releaseTexture();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            textureId = GlUtils.loadTexture(bitmap, textureId, ownBitmap);
            ownsTexture = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTexture();
    }

    @Override
    protected void bindExtraTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputImage2Handle, 3);
        // textureBuffer is read whenever the program declares inputTextureCoordinate2, so it must
        // be assigned before drawing with such a shader.
        if(texCoord2Handle > -1) {
            textureBuffer.position(0);
            GLES20.glEnableVertexAttribArray(texCoord2Handle);
            GLES20.glVertexAttribPointer(texCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        texCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        inputImage2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        if(this.bitmap!=null && !bitmap.isRecycled()) {
            setBitmap(this.bitmap, false);
        }
    }

    public void setBitmap(Bitmap bitmap, boolean ownBitmap) {
        // A recycled bitmap is ignored and the current one kept; null clears the stored bitmap but
        // leaves any loaded texture in place.
        if(bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        if(bitmap == null) return;
        runOnDraw(() -> loadBitmap(bitmap, ownBitmap));
    }

    /**
     * 不负责释放，使用者自行处理
     */
    public void setTextureId(int textureId) {
        // An uploaded texture is never silently replaced, because its id would be dropped without
        // being deleted.
        if(ownsTexture && this.textureId != 0) {
            throw new IllegalStateException("???已经被设置过了？原有的纹理应该怎么处理？");
        }
        this.textureId = textureId;
        this.ownsTexture = false;
    }
}
