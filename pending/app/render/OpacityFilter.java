package app.render;

import app.filter.GlFilter;

/**
 * Fragment shader computing base + overlay − base·overlay.a, where the overlay is scaled by
 * opacity. This is "over" compositing for premultiplied alpha.
 */
final class OpacityFilter extends GlFilter {
    private float opacity;

    public OpacityFilter() {
        super("precision highp float;\n\nvarying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n\nuniform float opacity;\n\nvoid main()\n{\n    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2) * opacity;\n\n    gl_FragColor = base + overlay - base * overlay.a;}");
        this.opacity = 1.0f;
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // The opacity is pushed on every draw, so setOpacity takes effect on the next drawTo
        // without reinitialising.
        setFloat("opacity", opacity);

    }

    @Override
    protected String getPositionAttributeName() {
        return "position";
    }
}
