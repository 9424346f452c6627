/*
 * Draws text as three layers that share text, typeface, alignment and spacing. The layers are a
 * FILL_AND_STROKE layer used as the shadow, a STROKE layer for the outline and a FILL layer for
 * the text body, added to the group in that order. Only the shadow layer gets the shadow color,
 * the optional blur and the offset; the other two stay aligned. setShadowOffset resizes the group
 * to cover both positions and moves it so the text keeps its place on screen.
 */
package sticker;

import android.graphics.Paint;
import android.graphics.Typeface;

import app.layer.LayerGroup;
import app.layer.MergeLayerGroup;
import app.render.TextureSizeCalculator;
import app.text2.TextEffect;
import color.ColorUtil;
import effect.BlurEffect;
import layout.RenderContext;

public class TextSticker extends MergeLayerGroup {

    private final TextEffect fillPaint = new TextEffect();
    private final LayerGroup fillLayer;
    private final TextEffect strokePaint;
    private final LayerGroup strokeLayer;
    private final TextEffect fillStrokePaint;
    private final LayerGroup fillStrokeLayer;
    private float blurRadius, offsetDistance, offsetAngle;
    private BlurEffect blur;

    public TextSticker(TextureSizeCalculator textureSizeCalculator, RenderContext renderContext) {
        super(textureSizeCalculator, renderContext);

        fillLayer = new LayerGroup(textureSizeCalculator, renderContext, fillPaint);
        strokePaint = new TextEffect();
        strokeLayer = new LayerGroup(textureSizeCalculator, renderContext, strokePaint);
        fillStrokePaint = new TextEffect();
        fillStrokeLayer = new LayerGroup(textureSizeCalculator, renderContext, fillStrokePaint);

        fillPaint.setScaleWidth(false);
        strokePaint.setScaleWidth(false);
        fillStrokePaint.setScaleWidth(false);

        fillPaint.setPaintStyle(Paint.Style.FILL);
        strokePaint.setPaintStyle(Paint.Style.STROKE);
        fillStrokePaint.setPaintStyle(Paint.Style.FILL_AND_STROKE);

        addChild(fillStrokeLayer);
        addChild(strokeLayer);
        addChild(fillLayer);
    }

    public void setTextAlignment(int alpha) {
        fillPaint.setAlignMode(alpha);
        strokePaint.setAlignMode(alpha);
        fillStrokePaint.setAlignMode(alpha);
    }

    /**
     * Sizes all three layers and keeps the current shadow offset: whichever side lies further left
     * or up is placed at 0, and the other is shifted by the gap. Example: fill at x 10 and shadow
     * at x 0 give dx 10, so fill and stroke go to x 10 and the shadow to x 0.
     */
    public void setTextBoxSize(float width, float height) {
        float dx = fillLayer.getX() - fillStrokeLayer.getX();
        float absDx = Math.abs(dx);
        float dy = fillLayer.getY() - fillStrokeLayer.getY();
        float absDy = Math.abs(dy);


        float x, y, fillX, fillY;
        x = 0f;
        y = 0f;
        fillX = fillY = 0f;

        if (dx >= 0) {
            x += absDx;
        } else {
            fillX += absDx;
        }
        if (dy >= 0) {
            y += absDy;
        } else {
            fillY += absDy;
        }
        fillLayer.setSize(width, height);
        strokeLayer.setSize(width, height);
        fillStrokeLayer.setSize(width, height);
        fillLayer.setPosition(x, y);
        strokeLayer.setPosition(x, y);
        fillStrokeLayer.setPosition(fillX, fillY);
    }

    public void setTextSpacing(float strokeWidth) {
        fillPaint.setLetterSpacing(strokeWidth);
        strokePaint.setLetterSpacing(strokeWidth);
        fillStrokePaint.setLetterSpacing(strokeWidth);
    }

    public void setLineSpacing(float shadowRadius) {
        fillPaint.setSpacingAdd(shadowRadius);
        strokePaint.setSpacingAdd(shadowRadius);
        fillStrokePaint.setSpacingAdd(shadowRadius);
    }

    public void setStrokeColor(int strokeColor, float alpha) {
        strokePaint.setTextColor(ColorUtil.applyAlpha(strokeColor, alpha));
    }

    public void setStrokeWidth(float strokeMiter) {
        strokePaint.setStrokeWidth(strokeMiter);
    }

    /**
     * Changes below 0.000001 are ignored, so because blurRadius starts at 0, a first call with 0
     * creates no blur. The BlurEffect is created once, on the first real change, and attached to
     * the shadow layer only.
     */
    public void setShadowRadius(float blurRadius) {
        if (Math.abs(this.blurRadius - blurRadius) < 0.000001f) {
            return;
        } else {
            this.blurRadius = blurRadius;
            if (blur == null) {
                blur = new BlurEffect();
                fillStrokeLayer.addLayer(blur);
            }
            blur.setBlurRadius(blurRadius);
        }
    }

    /**
     * Colors the FILL_AND_STROKE shadow layer; setTextColor touches only the fill layer, and
     * setStrokeColor the outline.
     */
    public void setShadowColor(int fillColor, float alpha) {
        fillStrokePaint.setTextColor(ColorUtil.applyAlpha(fillColor, alpha));
    }

    // Grows the sticker to fit the offset while keeping the fill layer's center in place.
    public void setShadowOffset(float dist, float angle) {
        if (Math.abs(offsetDistance - dist) < 0.000001f && Math.abs(offsetAngle - angle) < 0.000001f) {
            return;
        }
        // The new size is the fill layer's size plus the offset, so repeated calls grow from the
        // text box rather than from the previous group size.
        float width = fillLayer.getWidth();
        float height = fillLayer.getHeight();
        // Absolute center of the fill layer before resizing, used at the end to put it back.
        float cx = getX() + fillLayer.getCenterX();
        float cy = getY() + fillLayer.getCenterY();

        offsetDistance = dist;
        offsetAngle = angle;
        double radians = Math.toRadians(angle);
        double dx = offsetDistance * Math.cos(radians);
        double dy = offsetDistance * Math.sin(radians);
        double xOffset = Math.abs(dx);
        double yOffset = Math.abs(dy);
        // Example: a 100 x 50 fill layer with dist 10 and angle 0 gives dx 10 and dy 0. The group
        // becomes 110 x 50 with center (55, 25); fill and stroke centers go to (50, 25) and the
        // shadow to (60, 25), half the offset on each side.
        float newWidth = (float) (width + xOffset);
        float newHeight = (float) (height + yOffset);
        super.setSize(newWidth, newHeight);
        float newCx = getWidth() / 2f;
        float newCy = getHeight() / 2f;
        double x = newCx - dx / 2;
        double y = newCy - dy / 2;
        double x1 = newCx + dx / 2;
        double y1 = newCy + dy / 2;
        fillStrokeLayer.setCenter((float) x1, (float) y1);
        fillLayer.setCenter((float) x, (float) y);
        strokeLayer.setCenter((float) x, (float) y);

        // Moves the group so the fill layer's new local center lands on the saved absolute center.
        setPosition(cx - fillLayer.getCenterX(), cy - fillLayer.getCenterY());
    }

    public void setText(String text) {
        fillPaint.setText(text);
        strokePaint.setText(text);
        fillStrokePaint.setText(text);
    }

    public void setTextColor(int alignment) {
        fillPaint.setTextColor(alignment);
    }

    public void setTypeface(Typeface typeFace) {
        fillPaint.setTypeface(typeFace);
        strokePaint.setTypeface(typeFace);
        fillStrokePaint.setTypeface(typeFace);
    }

}
