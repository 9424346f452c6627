/*
 * Two-input GPU filter that blends the second texture, scaled by an opacity uniform, over the
 * first: result = base + overlay - base * overlay.a.
 */
package app.render;

import app.filter3.TwoInputFilter;

final class OpacityFilter extends TwoInputFilter {
    /**
     * Defaults to 1 and is uploaded to the shader's opacity uniform at the start of every draw, so
     * a change takes effect on the next draw.
     */
    private float opacity;

    public OpacityFilter() {
        super("precision highp float;\n\nvarying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n\nuniform float opacity;\n\nvoid main()\n{\n    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2) * opacity;\n\n    gl_FragColor = base + overlay - base * overlay.a;}");
        this.opacity = 1.0f;
    }

    @Override
    public boolean init() {
        return super.init();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        setUniform1f("opacity", opacity);

    }

    @Override
    protected String getAttribName() {
        return "position";
    }
}
