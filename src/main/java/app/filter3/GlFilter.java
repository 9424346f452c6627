/*
 * Draws an external texture (samplerExternalOES) with the same vertex stage as GlCopyRenderer. The
 * fragment stage needs the GL_OES_EGL_image_external extension and that sampler type, so it
 * inlines the edge fade rather than calling a sampler2D helper, then scales by opacity. Unlike
 * GlCopyRenderer, texSize comes from texWidth and texHeight recorded by onOutputSizeChanged, not
 * from the viewport, so that method should run before drawing.
 */
package app.filter3;

/**
 * 外部纹理（OES）渲染
 */
public class GlFilter extends SingleInputFilter {

    /**
     * 透明度
     */
    private float opacity = 1f;

    /**
     * 开启抗锯齿
     */
    private boolean antiAliased = false;
    /**
     * Texture size sent as texSize; both stay 0 until onOutputSizeChanged is called.
     */
    private int texWidth;
    private int texHeight;

    public GlFilter() {
        super("" +
                        "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n"+
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform samplerExternalOES inputImageTexture;\n" +
                        "uniform float opacity;\n" +
                        "uniform vec2 texSize;\n" +
                        "uniform int antiAliasingEnabled;" +
                        "void main() {\n" +
                        "     vec4 color;\n" +
                        "     if (antiAliasingEnabled == 1) {" +
                        "         vec4 pos = vec4(0.0, 0.0, 1.0, 1.0);\n" +
                        "         float pct = smoothstep(pos.x, pos.x + 5.0/texSize.x, textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, textureCoordinate.y) * smoothstep(pos.x, pos.x + 5.0/texSize.x, 1.0 - textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, 1.0 - textureCoordinate.y);\n" +
                        "         color = mix(vec4(0.0), texture2D(inputImageTexture, textureCoordinate), pct);\n" +
                        "     } else {\n" +
                        "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     }" +
                        "     gl_FragColor = color * opacity;\n" +
                        "}");
    }

    /**
     * The viewport takes the output size while the texture size is kept apart, so the two can
     * differ, for example a 1280x720 texture drawn into a 720x720 output.
     */
    public void onOutputSizeChanged(final int width, final int height, int texWidth, int texHeight) {
        setViewport(0, 0, width, height);
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    @Override
    protected String getAttribName() {
        return "position";
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Both uniforms are sent on every draw, so changes from the setters take effect on the
        // next frame.
        setUniform1f("opacity", opacity);
        setUniform1i("antiAliasingEnabled", antiAliased ? 1 : 0);
        setUniform2f("texSize", texWidth, texHeight);
    }

    @Override
    protected String getTexCoordAttributeName() {
        return "inputTextureCoordinate";
    }

    public String getImageTextureName() {
        return "inputImageTexture";
    }

    /**
     * Stored only; applied in onDrawStart.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

}
