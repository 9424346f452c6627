/*
 * Draws styled text onto a surface with the Android canvas, then copies the surface texture into
 * the render target through the shader program. Setters store a property, drop the cached layout
 * when the property affects layout or measurement, and invalidate the parent. render rebuilds the
 * layout when needed, scales the text down to fit without ever enlarging it, and places it by
 * alignment and gravity. The surface buffer is resized whenever the target size changes, and
 * onRelease destroys the program and clears the cached size and layout.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SizeF;

import com.dranonix.art.generator.utils.DensityUtil;
import app.gl.GLMatrix;
import app.gl.RenderTarget;
import app.render.Layer2;
import effects.SurfaceRenderer;
import app.gl3.GlUtils;
import layout.RenderContext;
import util.CollectionUtils;

public class TextSrcEffect extends SurfaceRenderer {
    /**
     * With shrinkToFit, text fits within 95% of the canvas width, and that area is centered.
     */
    private static final double PADDING_RATIO = 0.95;

    private final TextPaint textPaint;
    /**
     * Paints the fill-colored background rectangles, not the text.
     */
    private final TextPaint strokePaint;
    private String text;
    private Typeface typeface ;
    private int textColor;
    private int fillColor = Color.TRANSPARENT;
    /**
     * gravity % 3 sets alignment in setGravity, and the value's range sets vertical placement in
     * render.
     */
    private int gravity;
    private boolean shrinkToFit = true;
    /**
     * Cached layout, rebuilt in render whenever a setter has cleared it.
     */
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float letterSpacing;
    private float strokeWidth;
    private Paint.Style style = Paint.Style.FILL;
    private float textSize;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private int surfaceWidth;
    private int surfaceHeight;
    private final Rect bounds = new Rect();
    /**
     * Transform read from the surface texture after each frame and applied as the program's
     * texture matrix.
     */
    private final GLMatrix textureHelper = new GLMatrix();

    private float cornerRadiusRatio;

    /**
     * The default text size comes from the paint; the stroke paint starts transparent with a
     * stroke width of 10.
     */
    public TextSrcEffect() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        text = "Test";
        typeface = Typeface.DEFAULT;

        textPaint.setTypeface(typeface);
        textSize = textPaint.getTextSize();

        textColor = Color.WHITE;
        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(fillColor);

        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(10f);
    }

    /**
     * Configures the passed paint with size, typeface, style, stroke and letter spacing, then lays
     * out the text at width. charSpacingScale and stickerLetterSpaceRow go to StaticLayout as the
     * line spacing multiplier and extra, and spaceAround goes as includepad. When outSize is
     * given, its first slot receives the measured width and height.
     */
    public static StaticLayout createLayout(
            SizeF[] outSize,
            String text, TextPaint textPaint, int width,
            Layout.Alignment alignment,
            float charSpacingScale,
            float stickerLetterSpaceRow,
            boolean spaceAround,
            float textSize,
            Typeface typeface,
            float letterSpacing,
            float strokeWidth,
            Paint.Style style) {
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(style);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);

        StaticLayout staticLayout = new StaticLayout(
                text, 0, text.length(), textPaint, width,
                alignment, charSpacingScale, stickerLetterSpaceRow, spaceAround);
        if (outSize != null) {
            outSize[0] = new SizeF(DensityUtil.getLayoutWidth(staticLayout), staticLayout.getHeight());
        }
        return staticLayout;
    }

    /**
     * Clearing the surface size forces the buffer to be resized on the next render, and clearing
     * layout forces a rebuild.
     */
    @Override
    public void onRelease(RenderContext renderContext) {
        super.onRelease(renderContext);
        program.destroy();
        surfaceWidth = 0;
        surfaceHeight = 0;
        layout = null;
    }

    @Override
    public void render(RenderContext context,
                       RenderTarget renderTarget,
                       boolean flipX, boolean flipY,
                       float alpha) {
        // If setUp fails, the target is cleared to transparent and nothing is drawn.
        if (!setUp()) {
            renderTarget.bind2();
            GlUtils.clear(Color.TRANSPARENT);
            renderTarget.unbind();
            Log.e(tag, "onRender: init st res failed.");
            return;
        }
        // The surface buffer is resized only when the target size changes.
        if (surfaceWidth != renderTarget.getWidth() || surfaceHeight != renderTarget.getHeight()) {
            surfaceWidth = renderTarget.getWidth();
            surfaceHeight = renderTarget.getHeight();
            surfaceTexture.setDefaultBufferSize(surfaceWidth, surfaceHeight);
        }
        Log.e(tag, " TextSrcEffect  onRender: " + surfaceWidth + "  " + surfaceHeight + "  " + getParentGroup().getWidth() + "  " + getParentGroup().getHeight());
        Canvas canvas;
        canvas = surface.lockCanvas(null);
        try {
            // Clears the canvas, then paints the background in fillColor: a rect at bounds and a
            // rounded rect covering the canvas.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            strokePaint.setColor(fillColor);
            canvas.drawRect(bounds, strokePaint);
            // Example: ratio 0.2 on a 1000x500 canvas gives 0.5 * 0.2 * 1000 = 100.
            float cornerRadius = 0.5f * cornerRadiusRatio * Math.max(canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), cornerRadius, cornerRadius, strokePaint);

            textPaint.setColor(textColor);

            // Example: a 1000 px wide canvas with shrinkToFit gives 950.
            int width = (int) (canvas.getWidth() * (shrinkToFit ? PADDING_RATIO : 1.0f));
            float staticTextWidth;
            // The layout is first built with unlimited width to measure the text on its explicit
            // lines, then rebuilt at that width rounded up, so alignment acts within the text
            // block.
            if (this.layout == null) {
                this.layout = createLayout(
                        null, text, textPaint, Integer.MAX_VALUE,
                        alignment, lineSpacingMultiplier, lineSpacingExtra, shrinkToFit,
                        textPaint.getTextSize(),
                        typeface,
                        letterSpacing, strokeWidth, style);
                staticTextWidth = DensityUtil.getLayoutWidth(this.layout);
                this.layout = createLayout(null, text, textPaint, (int) Math.ceil(staticTextWidth),
                        alignment, lineSpacingMultiplier, lineSpacingExtra, shrinkToFit,
                        textPaint.getTextSize(),
                        typeface,
                        letterSpacing, strokeWidth, style);
            } else {
                staticTextWidth = DensityUtil.getLayoutWidth(this.layout);
            }
            float staticTextHeight = this.layout.getHeight();
            // Scales by the tighter dimension. Example: text 2000x100 (ratio 20) in a 950x500 area
            // (ratio 1.9) is wider, so both scales are 950 / 2000 = 0.475.
            float widthRatio = staticTextWidth / staticTextHeight;
            float canvasRatio = width * 1.0f / canvas.getHeight();
            float scaleX = 1, scaleY = 1;
            if (widthRatio > canvasRatio) {
                scaleX = width * 1.0f / staticTextWidth;
                scaleY = scaleX;
            } else {
                scaleY = canvas.getHeight() * 1.0f / staticTextHeight;
                scaleX = scaleY;
            }


            // Text is only shrunk, never enlarged: a scale above 1 is reset to 1.
            if (scaleY > 1) {
                scaleX = 1;
                scaleY = 1;
            }
            // translateX is relative to the padded area; half the margin is added below to center
            // that area on the canvas.
            float translateX = canvas.getWidth() - width, translateY = 0;
            if (this.alignment == Layout.Alignment.ALIGN_NORMAL) {
                translateX = 0;
            } else if (this.alignment == Layout.Alignment.ALIGN_CENTER) {
                // Example: width 950 and scaled text width 2000 * 0.475 = 950 give 0; the margin
                // (1000 - 950) / 2 = 25 is added afterwards.
                translateX = (width - staticTextWidth * scaleX) / 2.0f;
            } else if (this.alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                translateX = width - staticTextWidth * scaleX;
            }
            // gravity rows: 0-2 centered vertically, 3-5 top, 6 and above bottom
            if (this.gravity < 3) {
                translateY = (canvas.getHeight() - staticTextHeight * scaleY) / 2.0f;
            } else if (this.gravity >= 6) {
                translateY = (canvas.getHeight() - staticTextHeight * scaleY);
            }
            translateX += (canvas.getWidth() - width) / 2f;
            canvas.translate(translateX, translateY);
            canvas.scale(scaleX, scaleY);
            layout.draw(canvas);
            // Undoes the scale and then the translate, the reverse of how they were applied.
            canvas.scale(1.0f / scaleX, 1.0f / scaleY);
            canvas.translate(-translateX, -translateY);
            Log.e(tag, "onRender: ");
        } finally {
            surface.unlockCanvasAndPost(canvas);
            surfaceTexture.updateTexImage();
            textureHelper.setFromSurfaceTexture(surfaceTexture);
        }

        // Draws the latched surface texture into the target with the surface transform, optional
        // flips and the given opacity.
        program.init();
        program.use();

        program.setViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
        program.getTextureMatrix().resetIdentity().multiplyByGLMatrix(textureHelper);
        program.getVertexMatrix().resetIdentity();
        if (flipX) {
            program.getVertexMatrix().flipHorizontal();
        }
        if (flipY) {
            program.getVertexMatrix().flipVertical();
        }
        program.setOpacity(alpha);
        program.bindTexture(program.getImageTextureName(), texture);
        program.configure(renderTarget);
        program.reset();
    }


    /**
     * Stores gravity and derives the alignment, dropping the layout because alignment is built
     * into it. Example: gravity 5 gives column 2, so ALIGN_OPPOSITE, and since 5 lies in 3-5,
     * render places the text at the top.
     */
    public void setGravity(int gravity) {
        if (this.gravity == gravity) {
            return;
        }
        this.gravity = gravity;
        this.layout = null;
        // the column of the 3x3 gravity grid picks the horizontal alignment
        Layout.Alignment alignment = this.alignment;
        int column = this.gravity % 3;
        if (column == 0) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (column == 1) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        if (column == 2) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        this.alignment = alignment;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * Also passed to the layout as its include-padding flag, so the layout is rebuilt.
     */
    public void setShrinkToFit(boolean shrinkToFit) {
        if (this.shrinkToFit == shrinkToFit) {
            return;
        }
        this.shrinkToFit = shrinkToFit;
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * Changes smaller than 1e-6 are treated as no change here and in the other float setters.
     */
    public void setLetterSpacing(float letterSpacing) {
        if (Math.abs(this.letterSpacing - letterSpacing) < 1e-6f) {
            return;
        }
        this.letterSpacing = letterSpacing;
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        if (Math.abs(this.lineSpacingExtra - lineSpacingExtra) < 1e-6f) {
            return;
        }
        this.lineSpacingExtra = lineSpacingExtra;
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (Math.abs(this.strokeWidth - strokeWidth) < 1e-6f) {
            return;
        }
        this.strokeWidth = strokeWidth;
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    public void setStyle(Paint.Style style) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * null is stored as an empty string; TextUtils.equals compares the content.
     */
    public void setText(String text) {
            if (text == null) {
                text = "";
            }
        if (TextUtils.equals(this.text, text)) {
            return;
        }
        this.text = text;
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * @param cornerRadiusRatio corner radius relative to half of the longer canvas side
     */
    public void setCornerRadiusRatio(float cornerRadiusRatio) {
        // Only invalidates; the layout is kept because the radius is applied on every render.
        if (this.cornerRadiusRatio != cornerRadiusRatio) {
            this.cornerRadiusRatio = cornerRadiusRatio;
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }

    /**
     * The layout is kept because render applies textColor to the paint each frame.
     */
    public void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }

    /**
     * Only invalidates; render applies fillColor to the stroke paint each frame.
     */
    public void setFillColor(int color) {
        if (this.fillColor != color) {
            this.fillColor = color;
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }

    /**
     * Applies the size to textPaint at once, because render builds layouts from the paint's size
     * rather than from this field.
     */
    public void setTextSize(float textSize) {
        if (Math.abs(this.textSize - textSize) < 1e-6f) {
            return;
        }
        this.textSize = textSize;
        this.textPaint.setTextSize(this.textSize);
        this.layout = null;
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * Drops the layout when the typeface differs, since createLayout sets it on the paint before
     * measuring.
     */
    public void setTypeface(Typeface typeface) {
        if (!CollectionUtils.isEqual(this.typeface, typeface)) {
            this.typeface = typeface;
            this.layout = null;
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }
}
