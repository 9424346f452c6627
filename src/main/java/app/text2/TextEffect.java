/*
 * Draws one block of text with an Android Canvas onto a Surface backed by a SurfaceTexture, then
 * draws that texture into the render target through the inherited GL program. On each render,
 * fitTextSize searches for a text size near the fit boundary. The text is then laid out twice at
 * that size, scaled to fit, and placed according to alignment and alignMode. Each setter acts only
 * when the value changes: it stores the value, drops the cached layout (except setTextColor) and
 * invalidates the parent Layer2.
 */
package app.text2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SizeF;

import com.dranonix.art.generator.utils.DensityUtil;

import app.render.Layer2;

import effects.SurfaceRenderer;

import app.gl3.GlUtils;

import app.gl.GLMatrix;
import app.gl.RenderTarget;

import layout.RenderContext;

import app.filter3.GlFilter;

import util.CollectionUtils;

public class TextEffect extends SurfaceRenderer {
    /**
     * Pixel sizes converted from dp when the class loads. The first is the starting text size; the
     * second is the step fitTextSize uses for its fine search.
     */
    private static final int DEFAULT_TEXT_SIZE = DensityUtil.dp2px(20f);
    private static final int DEFAULT_PADDING = DensityUtil.dp2px(2f);

    private String text = "Test";
    private int textColor = Color.WHITE;
    private Typeface typeface;

    /**
     * Nine-way placement code. alignMode % 3 picks the horizontal alignment (0 normal, 1 center, 2
     * opposite). 0–2 center the text vertically, 3–5 put it at the top, and 6 and above put it at
     * the bottom.
     */
    private int alignMode;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float lineSpacingMult = 1f;
    private float spacingAdd = 0f;
    private boolean scaleWidth = true;
    private float letterSpacing = 0f;
    private float strokeWidth = 0f;
    private Paint.Style paintStyle = Paint.Style.FILL;

    /**
     * Last size pushed to the SurfaceTexture buffer. It is reset to 0 on release so the next
     * render sets the buffer size again.
     */
    private int lastWidth, lastHeight;
    private final GLMatrix glMatrix = new GLMatrix();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached layout that the setters null out; render rebuilds it on every frame anyway.
     */
    private StaticLayout staticLayout;

    public TextEffect() {
        paint.setColor(Color.WHITE);
        paint.setTypeface(typeface = Typeface.DEFAULT);
        paint.setTextSize(DEFAULT_TEXT_SIZE);
    }

    // Halves or doubles the size until the fit flips, then walks back in small steps until it flips again.
    private float fitTextSize(int desiredWidth, int desiredHeight) {
        float currentTextSize = paint.getTextSize();
        // With step p: if the starting size fits, it doubles until the text overflows, then
        // subtracts p per step and returns the first size that fits. If the starting size
        // overflows, it halves until the text fits, then adds p per step and returns the first
        // size that overflows again.
        boolean sizeDoubled = overflows(currentTextSize, desiredWidth, desiredHeight) == 1;
        boolean shouldDecrease = false;

        while (true) {
            if (sizeDoubled) {
                if (shouldDecrease) {
                    currentTextSize -= DEFAULT_PADDING;
                } else {
                    currentTextSize /= 2;
                }
            } else {
                if (shouldDecrease) {
                    currentTextSize += DEFAULT_PADDING;
                } else {
                    currentTextSize *= 2;
                }
            }

            int flag = overflows(currentTextSize, desiredWidth, desiredHeight);
            if (sizeDoubled && flag == 0) {
                if (shouldDecrease) {
                    return currentTextSize;
                }
                sizeDoubled = false;
            } else {
                if (sizeDoubled || flag != 1) {
                    continue;
                }
                if (shouldDecrease) {
                    return currentTextSize;
                }
                sizeDoubled = true;
            }
            shouldDecrease = true;
        }
    }

    // Returns 1 when the text at the given size exceeds the bounds, else 0.
    private int overflows(float textSize, int desiredWidth, int desiredHeight) {
        SizeF[] sizes = new SizeF[1];

        // The width is Integer.MAX_VALUE, so text wraps only at explicit line breaks, and the
        // measured width is the natural line width.
        buildLayout(sizes, text, paint, Integer.MAX_VALUE, alignment, lineSpacingMult, spacingAdd, scaleWidth, textSize, typeface, letterSpacing, strokeWidth, paintStyle);

        final float textWidth = sizes[0].getWidth();
        final float textHeight = sizes[0].getHeight();
        return (textWidth > desiredWidth || textHeight > desiredHeight) ? 1 : 0;
    }

    /**
     * The settings are applied to the given paint, so the paint keeps them after the call. When
     * sizeArr is non-null, its first slot receives the width from DensityUtil.getLayoutWidth and
     * the layout height.
     */
    public static StaticLayout buildLayout(SizeF[] sizeArr, String text, TextPaint textPaint, int width, Layout.Alignment alignment, float lineSpacingMult, float spacingAdd, boolean scaleWidth, float textSize, Typeface typeface, float letterSpacing, float strokeWidth, Paint.Style style) {
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(style);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);

        // scaleWidth arrives here as StaticLayout's includepad argument.
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), textPaint, width, alignment, lineSpacingMult, spacingAdd, scaleWidth);
        if (sizeArr != null)
            sizeArr[0] = new SizeF(DensityUtil.getLayoutWidth(staticLayout), staticLayout.getHeight());

        return staticLayout;
    }

    @Override
    public void onRelease(RenderContext rc) {
        super.onRelease(rc);

        program.destroy();

        // Clearing the size makes the next render call setDefaultBufferSize again.
        lastWidth = 0;
        lastHeight = 0;

        staticLayout = null;
    }

    @Override
    public void render(RenderContext rc, RenderTarget dst, boolean useSt, boolean useAlpha, float alpha) {
        // If setUp fails, the target is bound, cleared and unbound, and no text is drawn.
        if (!setUp()) {
            dst.bind2();
            GlUtils.clear(0);
            dst.unbind();
            Log.e(tag, "onRender: init st res failed.");
            return;
        }

        if (lastWidth != dst.getWidth() || lastHeight != dst.getHeight()) {
            lastWidth = dst.getWidth();
            lastHeight = dst.getHeight();
            surfaceTexture.setDefaultBufferSize(lastWidth, lastHeight);
        }

        Log.e(tag, " TextSrcEffect  onRender: " + lastWidth + "  " + lastHeight + "  " + getParentGroup().getWidth() + "  " + getParentGroup().getHeight());

        //把paint和最后的文本绘制在此
        Canvas canvas = surface.lockCanvas(null);
        try {
            // The surface buffer is reused, so pixels from the previous frame are cleared first.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            paint.setColor(textColor);
            // With scaleWidth on, the text may use 95% of the width. For example, a 1000 px canvas
            // gives desiredWidth 950.
            double scaleWidth = this.scaleWidth ? 0.95 : 1.0;
            int desiredWidth = (int) (canvas.getWidth() * scaleWidth);

            float fitTextSize = fitTextSize(desiredWidth, canvas.getHeight());
            // fitTextSize leaves the paint at the last size it tested, so the chosen size is set
            // again here.
            paint.setTextSize(fitTextSize);

            // The first layout has no wrapping and only measures the natural width. The second is
            // laid out at that width, rounded up, so line alignment happens inside the text's own
            // box, and its height is used.
            float textWidth = DensityUtil.getLayoutWidth(staticLayout = buildLayout(null, text, paint, Integer.MAX_VALUE, alignment, lineSpacingMult, spacingAdd, this.scaleWidth, paint.getTextSize(), typeface, letterSpacing, strokeWidth, paintStyle));
            float textHeight = (staticLayout = buildLayout(null, text, paint, (int) Math.ceil(textWidth), alignment, lineSpacingMult, spacingAdd, this.scaleWidth, paint.getTextSize(), typeface, letterSpacing, strokeWidth, paintStyle)).getHeight();

            float scale;
            float textRatio = (1f * textWidth) / textHeight;
            float layoutRatio = (1f * desiredWidth) / canvas.getHeight();
            // The tighter dimension limits the scale. For example, 500×100 text (ratio 5) in a
            // 950×300 box (ratio about 3.17) gets scale 950/500 = 1.9. 200×100 text (ratio 2) is
            // limited by height and gets scale 3.
            if (textRatio > layoutRatio) {
                scale = (1f * desiredWidth) / textWidth;
            } else {
                scale = (1f * canvas.getHeight()) / textHeight;
            }

            int alignGap = canvas.getWidth() - desiredWidth;
            float alignLeft = alignGap, alignTop = 0;
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                alignLeft = 0;
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                // Continuing the height-limited case: the scaled width is 600, so alignLeft is
                // (950 − 600) / 2 = 175.
                alignLeft = (desiredWidth - textWidth * scale) / 2;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                alignLeft = (desiredWidth - textWidth * scale);
            }

            if (alignMode < 3) {
                alignTop = (canvas.getHeight() - textHeight * scale) / 2;
            } else if (alignMode >= 6) {
                alignTop = canvas.getHeight() - textHeight * scale;
            }

            // Adds half of the width trimmed by the 95% factor, so the usable box is centered on
            // the canvas. In the example that is 25, giving 175 + 25 = 200. It adds 0 when
            // scaleWidth is off.
            alignLeft += (canvas.getWidth() - desiredWidth) / 2f;
            canvas.translate(alignLeft, alignTop);
            canvas.scale(scale, scale);

            staticLayout.draw(canvas);

            canvas.scale(1f / scale, 1f / scale);
            canvas.translate(-alignLeft, -alignTop);

            Log.e(tag, "onRender: ");
        } finally {
            // Runs even if drawing throws, so the canvas is always posted and the new frame is
            // pulled into the GL texture. glMatrix then takes the SurfaceTexture's transform.
            surface.unlockCanvasAndPost(canvas);
            surfaceTexture.updateTexImage();
            glMatrix.setFromSurfaceTexture(surfaceTexture);
        }

        program.ensureInitialized();
        program.use();

        program.setViewport(0, 0, dst.getWidth(), dst.getHeight());
        // The texture matrix carries the SurfaceTexture transform. useSt flips the vertex matrix
        // horizontally and useAlpha flips it vertically.
        program.getTextureMatrix().resetIdentity().multiplyByGLMatrix(glMatrix);
        program.getVertexMatrix().resetIdentity();
        if (useSt)
            program.getVertexMatrix().flipHorizontal();
        if (useAlpha)
            program.getVertexMatrix().flipVertical();
        program.setOpacity(alpha);

        program.bindTexture(program.getImageTextureName(), texture);
        program.configure(dst);
        program.reset();
    }

    public void setAlignMode(int alignMode) {
        if (this.alignMode == alignMode)
            return;
        this.alignMode = alignMode;

        staticLayout = null;

        // Java's % keeps the sign of a negative alignMode, so a negative value matches no branch
        // and leaves alignment unchanged.
        int mod = this.alignMode % 3;
        if (mod == 0) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (mod == 1) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        }
        if (mod == 2) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setScaleWidth(boolean scaleWidth) {
        if (this.scaleWidth == scaleWidth)
            return;
        this.scaleWidth = scaleWidth;

        staticLayout = null;

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setLetterSpacing(float letterSpacing) {
        // Floats count as equal within 1e-6, so negligible changes cause no relayout or
        // invalidate.
        if (Math.abs(this.letterSpacing - letterSpacing) < 1e-6f)
            return;
        this.letterSpacing = letterSpacing;

        staticLayout = null;

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setSpacingAdd(float spacingAdd) {
        if (Math.abs(this.spacingAdd - spacingAdd) < 1e-6f)
            return;
        this.spacingAdd = spacingAdd;

        staticLayout = null;

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (Math.abs(this.strokeWidth - strokeWidth) < 1e-6f)
            return;
        this.strokeWidth = strokeWidth;

        staticLayout = null;

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setPaintStyle(Paint.Style paintStyle) {
        if (this.paintStyle == paintStyle)
            return;
        this.paintStyle = paintStyle;

        staticLayout = null;

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setText(String text) {
        if (text == null) {
            // Null is stored as the empty string, so the equality check compares contents only.
            text = "";
        }
        if (TextUtils.equals(this.text, text)) {
            return;
        }
        this.text = text;

        staticLayout = null;

        Layer2 layer2 = getParentGroup();
        if (layer2 != null) {
            layer2.invalidate();
        }
    }

    public void setTextColor(int textColor) {
        // The color is applied to the paint at render time and does not change the layout, so the
        // cached layout is kept.
        if (this.textColor != textColor) {
            this.textColor = textColor;
            Layer2 layer2 = getParentGroup();
            if (layer2 != null) {
                layer2.invalidate();
            }
        }
    }

    public void setTypeface(Typeface typeface) {
        if (!CollectionUtils.isEqual(this.typeface, typeface)) {
            this.typeface = typeface;

            staticLayout = null;

            Layer2 layer2 = getParentGroup();
            if (layer2 != null) {
                layer2.invalidate();
            }
        }
    }
}
