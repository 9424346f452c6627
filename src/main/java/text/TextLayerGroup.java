package text;

import android.graphics.Paint;
import android.graphics.Typeface;

import app.layer.LayerGroup;
import app.layer.MergeLayerGroup;
import app.render.TextureSizeCalculator;
import app.text.TextSrcEffect;
import color.ColorUtil;
import effect.BlurEffect;
import layout.RenderContext;

/**
 * The text layer of a template text clip (TextHolder): four TextSrcEffect layers drawn from one set
 * of settings, bottom to top the background box, the shadow, the stroke and the fill. Each setter
 * is named as TextHolder calls it and documented by the clip field it receives.
 */
public class TextLayerGroup extends MergeLayerGroup {

    private final TextSrcEffect backgroundPaint = new TextSrcEffect();
    private final TextSrcEffect shadowPaint = new TextSrcEffect();
    private final TextSrcEffect strokePaint = new TextSrcEffect();
    private final TextSrcEffect fillPaint = new TextSrcEffect();
    private final LayerGroup backgroundLayer;
    private final LayerGroup shadowLayer;
    private final LayerGroup strokeLayer;
    private final LayerGroup fillLayer;
    private final TextSrcEffect[] textPaints;
    private BlurEffect blur;
    private float blurRadius, shadowOffset, shadowAngle;
    private int backgroundColor;
    private float backgroundOpacity = 1f;

    public TextLayerGroup(TextureSizeCalculator textureSizeCalculator, RenderContext renderContext) {
        super(textureSizeCalculator, renderContext);
        backgroundLayer = new LayerGroup(textureSizeCalculator, renderContext, backgroundPaint);
        shadowLayer = new LayerGroup(textureSizeCalculator, renderContext, shadowPaint);
        strokeLayer = new LayerGroup(textureSizeCalculator, renderContext, strokePaint);
        fillLayer = new LayerGroup(textureSizeCalculator, renderContext, fillPaint);
        textPaints = new TextSrcEffect[]{shadowPaint, strokePaint, fillPaint};

        // The background layer only paints its box; the text layers keep a transparent box.
        backgroundPaint.setText("");
        strokePaint.setStyle(Paint.Style.STROKE);
        // The shadow stays invisible until a shadow colour is given.
        shadowPaint.setTextColor(0);
        strokePaint.setTextColor(0);

        addChild(backgroundLayer);
        addChild(shadowLayer);
        addChild(strokeLayer);
        addChild(fillLayer);
    }

    public void setText(String text) {
        for (TextSrcEffect paint : textPaints) {
            paint.setText(text);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (TextSrcEffect paint : textPaints) {
            paint.setTypeface(typeface);
        }
    }

    /** The text alignment: a 3x3 gravity grid index. */
    public void setAlpha(int textAlignment) {
        for (TextSrcEffect paint : textPaints) {
            paint.setGravity(textAlignment);
        }
    }

    /** The font size. */
    public void setLetterSpacing(float fontSize) {
        for (TextSrcEffect paint : textPaints) {
            paint.setTextSize(fontSize);
        }
    }

    /** The kerning: extra space between letters. */
    public void setTextSize(float kern) {
        for (TextSrcEffect paint : textPaints) {
            paint.setLetterSpacing(kern);
        }
    }

    /** The leading: extra space between lines. */
    public void setTextScaleX(float leading) {
        for (TextSrcEffect paint : textPaints) {
            paint.setLineSpacingExtra(leading);
        }
    }

    /** The text colour. */
    public void setFillColor(int textColor) {
        fillPaint.setTextColor(textColor);
    }

    public void setStrokeColorWithAlpha(int strokeColor, float alpha) {
        strokePaint.setTextColor(ColorUtil.applyAlpha(strokeColor, alpha));
    }

    /** The stroke width; the shadow is stroked as wide, so it follows the outlined text. */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        shadowPaint.setStrokeWidth(strokeWidth);
    }

    /** The shadow colour and opacity. */
    public void setFillColorWithAlpha(int shadowColor, float shadowOpacity) {
        shadowPaint.setTextColor(ColorUtil.applyAlpha(shadowColor, shadowOpacity));
    }

    /**
     * The shadow's blur radius. The blur is added to the shadow layer on the first real change;
     * changes within 1e-6 do nothing.
     */
    public void setBlurRadius(float shadowRadius) {
        if (Math.abs(blurRadius - shadowRadius) < 0.000001f) {
            return;
        }
        blurRadius = shadowRadius;
        if (blur == null) {
            blur = new BlurEffect();
            shadowLayer.addLayer(blur);
        }
        blur.setBlurRadius(shadowRadius);
    }

    /** The shadow's offset distance and its angle in degrees. */
    public void setBoundsAndAngle(float shadowOffset, float shadowAngle) {
        this.shadowOffset = shadowOffset;
        this.shadowAngle = shadowAngle;
        placeShadow();
    }

    /** The background box colour. */
    public void setShadowColor(int bgColor) {
        backgroundColor = bgColor;
        backgroundPaint.setFillColor(ColorUtil.applyAlpha(backgroundColor, backgroundOpacity));
    }

    /** The background box opacity. */
    public void setGlowRadius(float bgColorOpacity) {
        backgroundOpacity = bgColorOpacity;
        backgroundPaint.setFillColor(ColorUtil.applyAlpha(backgroundColor, backgroundOpacity));
    }

    /** The background box roundness, relative to half the longer side. */
    public void setShadowRadius(float bgRoundness) {
        backgroundPaint.setCornerRadiusRatio(bgRoundness);
    }

    /** Sizes the group and its four layers to the text box; the shadow keeps its offset. */
    public void setSize2(float width, float height) {
        setSize(width, height);
        backgroundLayer.setSize(width, height);
        shadowLayer.setSize(width, height);
        strokeLayer.setSize(width, height);
        fillLayer.setSize(width, height);
        backgroundLayer.setPosition(0, 0);
        strokeLayer.setPosition(0, 0);
        fillLayer.setPosition(0, 0);
        placeShadow();
    }

    private void placeShadow() {
        double radians = Math.toRadians(shadowAngle);
        shadowLayer.setPosition((float) (shadowOffset * Math.cos(radians)), (float) (shadowOffset * Math.sin(radians)));
    }
}
