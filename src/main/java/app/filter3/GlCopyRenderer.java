/*
 * Draws one 2D texture through a simple shader pair: the vertex stage applies uVertexMatrix to
 * positions and uTextureMatrix to texture coordinates, and the fragment stage samples, can fade
 * the edges, then scales by opacity. Settings live in fields and reach the GPU only in
 * onDrawStart, which sends opacity, the anti-aliasing switch and the viewport size after the
 * parent has uploaded the matrices and coordinates.
 */
package app.filter3;

import app.geometry2.Vec2F;

/**
 * 渲染基类
 */
public class GlCopyRenderer extends SingleInputFilter {

    /**
     * 透明度
     */
    private float opacity = 1f;

    /**
     * 开启抗锯齿
     */
    private boolean antiAliased = false;

    /**
     * In antiAliasing2D each of the four factors ramps from 0 to 1 over the first 5 pixels inside
     * an edge; with texSize.x = 500 the ramp is 0.01 wide, so at uv.x = 0.005 the left factor is
     * 0.5 and the texel is half blended toward transparent black. The final multiply scales all
     * four channels, so opacity 0.5 turns opaque red into (0.5, 0, 0, 0.5).
     */
    public GlCopyRenderer() {
        super("" +
                        "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float opacity;\n" +
                        "uniform vec2 texSize;\n" +
                        "uniform int antiAliasingEnabled;" +
                "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n" +
                "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n" +
                "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n" +
                "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n" +
                "}" +
                        "void main() {\n" +
                        "     vec4 color;\n" +
                        "     if (antiAliasingEnabled == 1) {" +
                        "         color = antiAliasing2D( inputImageTexture, textureCoordinate, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n" +
                        "     } else {\n" +
                        "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     }" +
                        "     gl_FragColor = color * opacity;\n" +
                        "}");
    }

    /**
     * Only stored here; the value reaches the shader at the next onDrawStart.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected String getAttribName() {
        return "position";
    }

    @Override
    protected void onDrawFinished() {
        super.onDrawFinished();
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Set after super.onDrawStart so the matrices and coordinates are already in place.
        setUniform1f("opacity", opacity);
        setUniform1i("antiAliasingEnabled", antiAliased ? 1 : 0);
        // texSize is the viewport size, so the 5-pixel edge ramp is measured in output pixels.
        Vec2F size = this.viewport;
        setUniform2f("texSize", size.width, size.height);
    }

    @Override
    protected String getTexCoordAttributeName() {
        return "inputTextureCoordinate";
    }

    public String getImageTextureName() {
        return "inputImageTexture";
    }

    public void setAntiAliased(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    /**
     * Lets subclasses supply other shaders while keeping this class's attribute names and uniform
     * uploads.
     */
    public GlCopyRenderer(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

}
