package app.gl;

/**
 * An id of 0 means uninitialized. Destroy requires detaching from any frame buffer first.
 */
public interface GlResource {

    int id();

    boolean isInitialized();

    boolean isAttached();

    boolean init(PhoneVerifyManager pool);

    void setAttachedFrameBuffer(FrameBuffer frameBuffer);

    FrameBuffer getAttachedFrameBuffer();

    void destroy();

    void bind();

    void unbind();

    /**
     * query for {@link android.opengl.GLES20#glGetIntegerv(int, int[], int)}
     */
    int getBindingQuery();

    /**
     * target for {@link android.opengl.GLES20#glBindTexture(int, int)}
     */
    int getTarget();

}
