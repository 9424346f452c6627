/*
 * Draws a string onto a canvas-backed surface each frame, then copies that surface's texture into
 * the render target with a GL program. render locks the inherited surface's canvas and clears it.
 * It picks a solid color or the gradient shader, lays the text out with StaticLayout, and scales
 * and positions it inside the canvas. It paints one background rectangle per line, then the text,
 * posts the canvas, latches it into the SurfaceTexture and uses its transform as the texture
 * matrix. The cached layout is dropped by setAlignment, setText and onRelease, so the next render
 * rebuilds it.
 */
package effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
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

import app.gl3.GlUtils;

import layout.RenderContext;

/**
 * Holds one cached StaticLayout plus the paints and style values it was built from; textPaint is
 * both the measuring and the drawing paint, because createLayout writes the style values into it
 * before laying out.
 */
public class TextSourceEffect extends SurfaceRenderer {

    /**
     * 字体渐变模式下的颜色集合
     */
    private final int[] gradientColors = new int[2];
    /**
     * 字体渐变模式下的颜色停止位置
     */
    private final float[] gradientStops = new float[2];
    /**
     * 每行文字的边界
     */
    private final Rect lineBounds = new Rect();
    /**
     * 排版是否包含上下内边距，同时决定文字可用宽度
     */
    private boolean includePad = true;
    /**
     * ***********************************************************
     * 字体颜色渐变模式
     */
    private int shaderMode;
    /**
     * 字体渐变梯度
     */
    private LinearGradient gradientShader;
    /**
     * 输出缓冲区尺寸
     */
    private int width, height;
    /**
     * 字体排版模式
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * 字体绘制笔触粗细
     */
    private float strokeWidth;
    /**
     * 文字行背景颜色
     */
    private int strokeColor;
    /**
     * 字体布局
     */
    private StaticLayout layout;
    /**
     * 纹理变换矩阵
     */
    private final GLMatrix frameBuffer = new GLMatrix();
    /**
     * 文字行背景画笔
     */
    private final TextPaint strokePaint;
    /**
     * 字体渐变的角度，小于0时不使用渐变
     */
    private float gradientAngle = -1f;

    /**
     * 行间距的倍数
     */
    private float lineSpacingMultiplier = 1.0f;
    /**
     * 文字画笔样式
     */
    private Paint.Style textStyle = Paint.Style.FILL;

    /**
     * 字符间距
     */
    private float letterSpacing = 0.0f;
    /**
     * 行间距的增量（以像素为单位）
     */
    private float lineSpacingExtra = 0.0f;
    /**
     * ***************************************
     * 文字
     */
    private String text = "Test";
    /**
     * 字体颜色
     */
    private int textColor = 0xFFFFFFFF;
    /***************************************************字体*/
    private Typeface typeface;
    /**
     * 文字画笔
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 初始字体大小
     */
    private float textSize;

    /**
     * 文字阴影半径
     */
    private float shadowRadius;

    /**
     * 初始化变量
     */
    public TextSourceEffect() {
        textPaint.setColor(textColor);
        typeface = Typeface.DEFAULT;
        textPaint.setTypeface(typeface);
        // textSize is read from the freshly created paint, so it holds the platform default size
        // rather than a chosen one.
        textSize = textPaint.getTextSize();
        // 行背景画笔初始化
        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // strokeColor is still 0 here, which as an ARGB int is fully transparent; render
        // re-applies strokeColor to this paint before every frame.
        strokePaint.setColor(strokeColor);
        // With FILL_AND_STROKE and a 10 px stroke, each line rectangle is filled and also grows by
        // half the stroke, 5 px, on every side, since Android centers strokes on the outline.
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(10);
    }

    /**
     * 测量每行的大小
     *
     * @param layout     文字布局信息
     * @param lineNumber 行数
     * @param outBounds  输出矩形 {@link Rect}
     */
    private static void measureLineBounds(StaticLayout layout, int lineNumber, Rect outBounds) {
        // getTextBounds reports glyph bounds relative to the baseline origin, so they are shifted
        // by the line's baseline and left edge to put the Rect in layout coordinates. Example:
        // bounds with top -30 and bottom 8 on a line with baseline 40 and left 12 become top 10
        // and bottom 48, moved right by 12.
        int start = layout.getLineStart(lineNumber);
        int end = layout.getLineEnd(lineNumber);
        CharSequence subSequence = layout.getText().subSequence(start, end);
        if (subSequence instanceof String) {
            layout.getPaint().getTextBounds((String) subSequence, 0, subSequence.length(), outBounds);
        }
        int baseline = layout.getLineBaseline(lineNumber);
        outBounds.top += baseline;
        outBounds.bottom += baseline;
        // getLineLeft already reflects alignment, so the rectangles of centered or
        // opposite-aligned lines move with their text.
        float desiredLeft = layout.getLineLeft(lineNumber);
        outBounds.left += desiredLeft;
        outBounds.right += desiredLeft;
    }

    /**
     * 创建文字排版布局信息
     *
     * @param outputSize        输出文字布局的宽高信息  为null的时候不输出
     * @param text              文字内容
     * @param sourcePaint       文字画笔修改配置
     * @param layoutWidth       文字排版宽度
     * @param alignment         排版模式枚举{@link Layout.Alignment}
     * @param spacingMultiplier 行间距的倍数
     * @param spacingAddition   行间距增量
     * @param includePad        排版是否包含上下padding
     * @param textSize          文字大小
     * @param typeface          文字字体
     * @param letterSpacing     文字字间距
     * @param strokeWidth       描边笔触粗细
     * @param textStyle         文字样式
     * @api  获取文字布局信息
     */
    public static StaticLayout createLayout(SizeF[] outputSize, String text, TextPaint sourcePaint, int layoutWidth,
                                            Layout.Alignment alignment, float spacingMultiplier,
                                            float spacingAddition, boolean includePad, float textSize, Typeface typeface,
                                            float letterSpacing, float strokeWidth, Paint.Style textStyle) {
        // The style values are written into the caller's paint before the layout is built, so that
        // paint keeps them afterwards and later draws with them.
        sourcePaint.setStrokeWidth(strokeWidth);
        sourcePaint.setStyle(textStyle);
        sourcePaint.setTextSize(textSize);
        sourcePaint.setTypeface(typeface);
        sourcePaint.setLetterSpacing(letterSpacing);
        // Lines wrap at layoutWidth; passing Integer.MAX_VALUE leaves explicit newlines as the
        // only breaks.
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), sourcePaint, layoutWidth, alignment,
                spacingMultiplier, spacingAddition, includePad);
        // When outputSize is not null it needs at least one slot; only index 0 is written, with
        // the measured width and the layout height.
        if (outputSize != null) {
            float layoutWidth2 = DensityUtil.getLayoutWidth(staticLayout);
            float layoutHeight2 = staticLayout.getHeight();
            outputSize[0] = new SizeF(layoutWidth2, layoutHeight2);
        }
        return staticLayout;
    }

    /**
     * 根据渐变角度和停止位置更新文字渐变着色器
     */
    private void updateShader() {
        // A negative angle turns gradients off by clearing the shader.
        if (gradientAngle < 0) {
            gradientShader = null;
            return;
        }
        // The gradient box is taken from a layout at unbounded width, the same measuring pass
        // render uses, so it matches the text's natural size.
        StaticLayout currentLayout = createLayout(null, text, this.textPaint, Integer.MAX_VALUE,
                this.alignment,
                lineSpacingMultiplier,
                lineSpacingExtra,
                includePad,
                textPaint.getTextSize(),
                typeface,
                letterSpacing,
                strokeWidth,
                textStyle);
        final float layoutWidth = DensityUtil.getLayoutWidth(currentLayout);
        final float layoutHeight = currentLayout.getHeight();
        final float layoutHalfW = layoutWidth / 2;
        final float layoutHalfH = layoutHeight / 2;

        float startX, endX;
        float startY, endY;

        // The endpoints are where a line through the layout center at gradientAngle meets the box.
        // If that line is steeper than the box diagonal (|tan| above height/width) it meets the
        // top and bottom edges, otherwise the left and right edges. Example: width 200 and height
        // 100 give slope 0.5; at 0 degrees tan is 0, so the points are (0,50) and (200,50); at 135
        // degrees |tan| is 1, so y runs 0 to 100 while x runs 150 to 50.
        final float terminalSlope = layoutHeight / layoutWidth;
        final float angleTan = (float) Math.tan(Math.toRadians(gradientAngle));
        if (Math.abs(angleTan) > terminalSlope) {
            // Above 180 degrees the gradient runs from the bottom edge to the top edge.
            boolean yFlipped = gradientAngle > 180;
            startY = yFlipped ? layoutHeight : 0;
            endY = yFlipped ? 0 : layoutHeight;
            startX = (startY - layoutHalfH) / angleTan + layoutHalfW;
            endX = (endY - layoutHalfH) / angleTan + layoutHalfW;
        } else {
            // Between 90 and 270 degrees the gradient runs from the right edge to the left edge.
            boolean xFlipped = gradientAngle > 90 && gradientAngle < 270;
            startX = xFlipped ? layoutWidth : 0;
            endX = xFlipped ? 0 : layoutWidth;
            startY = angleTan * (startX - layoutHalfW) + layoutHalfH;
            endY = angleTan * (endX - layoutHalfW) + layoutHalfH;
        }
        // Each stop picks a point on the start-end segment by linear interpolation: 0 is the start
        // point, 1 the end point, 0.25 a quarter of the way along.
        float start = gradientStops[0];
        float end = gradientStops[1];
        // Equal stops would make both gradient points coincide, so one is nudged by 0.001: stops 0
        // and 0 become 0 and 0.001, stops 0.5 and 0.5 become 0.499 and 0.5.
        if (start == end) {
            if (start < 0.001f) {
                end += 0.001f;
            } else {
                start -= 0.001f;
            }
        }
        // CLAMP paints everything before the first point in gradientColors[0] and everything past
        // the second point in gradientColors[1].
        gradientShader = new LinearGradient(
                (1 - start) * startX + start * endX, (1 - start) * startY + start * endY,
                (1 - end) * startX + end * endX, (1 - end) * startY + end * endY,
                gradientColors[0],
                gradientColors[1],
                Shader.TileMode.CLAMP);
    }

    @Override
    public void onRelease(RenderContext context) {
        super.onRelease(context);
        program.destroy();
        // Zeroing the size makes the next render resize the SurfaceTexture buffer again, and
        // clearing layout makes it lay the text out afresh.
        width = height = 0;
        layout = null;
    }

    @Override
    public void render(RenderContext rc, RenderTarget dst, boolean xFlip, boolean yFlip, float alpha) {
        // If setUp fails, the target is cleared to 0 rather than left with stale content, and
        // nothing else runs.
        if (!setUp()) {
            dst.bind2();
            GlUtils.clear(0);
            dst.unbind();
            Log.e(tag, "onRender: " + "init st res failed.");
            return;
        }
        // The buffer follows the target size, so the canvas below has the same pixel size as dst;
        // it is only resized when that size changes.
        if (width != dst.getWidth() || height != dst.getHeight()) {
            width = dst.getWidth();
            height = dst.getHeight();
            surfaceTexture.setDefaultBufferSize(width, height);
        }
        Log.e(tag, " TextSrcEffect  onRender: " + width + "  " + height + "  " + getParentGroup().getWidth() + "  " + getParentGroup().getHeight());
        Canvas canvas = surface.lockCanvas(null);
        // The finally block posts the canvas and latches the texture even if drawing throws, so
        // the surface is not left locked.
        try {
            // CLEAR mode resets every pixel to transparent; drawing a transparent color in the
            // default blend mode would leave the previous frame visible.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Mode 0 draws in textColor; any other mode uses the gradient shader, with the paint
            // color set to opaque black so its alpha does not fade the shader.
            if (shaderMode == 0) {
                textPaint.setColor(textColor);
                textPaint.setShader(null);
            } else {
                textPaint.setColor(Color.BLACK);
                textPaint.setShader(gradientShader);
            }
            // A zero offset with textColor makes the shadow a glow of radius shadowRadius around
            // the glyphs; a radius of 0 removes it.
            textPaint.setShadowLayer(shadowRadius, 0, 0, textColor);

            strokePaint.setColor(strokeColor);

            // 文字可用的宽度
            int containerWidth = (int) (((double) canvas.getWidth()) * (includePad ? 0.7 : 1));
            // containerWidth is 70% of the canvas width with includePad, leaving 15% margins on
            // each side, and the full width without it; a 1000 px canvas gives 700 px.
            float layoutWidth;
            // The second pass at the measured width, rounded up, makes alignment act within the
            // widest line rather than across an unbounded width.
            if (layout == null) {
                // 先以不限宽度排版测出文字宽度，再按该宽度重新排版
                layout = createLayout(
                        null,
                        text,
                        textPaint,
                        Integer.MAX_VALUE,
                        this.alignment,
                        lineSpacingMultiplier,
                        lineSpacingExtra, includePad,
                        textPaint.getTextSize(),
                        typeface,
                        letterSpacing,
                        strokeWidth,
                        textStyle);
                layoutWidth = DensityUtil.getLayoutWidth(layout);
                layout = createLayout(
                        null,
                        text,
                        textPaint,
                        (int) Math.ceil(layoutWidth),
                        alignment,
                        lineSpacingMultiplier,
                        lineSpacingExtra, includePad,
                        textPaint.getTextSize(),
                        typeface,
                        letterSpacing,
                        strokeWidth,
                        textStyle);
            } else {
                layoutWidth = DensityUtil.getLayoutWidth(layout);
            }
            float layoutHeight = layout.getHeight();

            // The scale fits the whole layout inside a containerWidth by canvas-height box,
            // keeping its aspect ratio: a layout relatively wider than that box is limited by
            // width, otherwise by height. Example: a 1000x500 canvas with padding gives a 700x500
            // box, ratio 1.4; a 400x100 layout (ratio 4) scales by 700/400 = 1.75 to 700x175.
            final float finalScale = layoutWidth * 1f / layoutHeight > containerWidth * 1f / canvas.getHeight()
                    ? containerWidth * 1f / layoutWidth
                    : canvas.getHeight() * 1f / layoutHeight;
            // Each of the three alignment values overwrites this with the offset inside the
            // container; the left margin is added afterwards.
            float dx = (canvas.getWidth() - containerWidth);
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                dx = 0;
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                dx = (containerWidth - layoutWidth * finalScale) / 2;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                dx = containerWidth - layoutWidth * finalScale;
            }
            // Centers vertically: in the example above, (500 - 175) / 2 = 162.5.
            float dy = (canvas.getHeight() - layoutHeight * finalScale) / 2;
            // Adding half the unused width places the container in the middle of the canvas; the
            // centered 700x175 example ends at dx = 0 + 150.
            dx = dx + (canvas.getWidth() - containerWidth) / 2f;
            canvas.translate(dx, dy);
            canvas.scale(finalScale, finalScale);

            // Backgrounds are drawn before layout.draw so the text sits on top; both use the same
            // scaled, translated canvas, so the rectangles line up with the glyphs.
            int lineCount = layout.getLineCount();
            for (int i = 0; i < lineCount; ++i) {
                measureLineBounds(layout, i, lineBounds);
                canvas.drawRect(lineBounds, strokePaint);
            }

            layout.draw(canvas);

            // Undoes the scale and then the translation, in reverse order, returning the canvas to
            // its original transform.
            final float inverseScale = 1f / finalScale;
            canvas.scale(inverseScale, inverseScale);
            canvas.translate(-dx, -dy);
        } finally {
            // Posting queues the drawn buffer, updateTexImage latches it into the texture, and the
            // SurfaceTexture's transform is copied for the texture matrix used below.
            surface.unlockCanvasAndPost(canvas);
            surfaceTexture.updateTexImage();
            frameBuffer.setFromSurfaceTexture(surfaceTexture);
        }
        // The program draws the latched text texture onto dst with blending enabled; flips go into
        // the vertex matrix and alpha becomes the opacity.
        program.ensureInitialized();
        program.use();
        GlUtils.setBlendEnabled(true);
        program.setViewport(0, 0, dst.getWidth(), dst.getHeight());
        program.getTextureMatrix().resetIdentity().multiplyByGLMatrix(frameBuffer);
        program.getVertexMatrix().resetIdentity();
        if (xFlip) {
            program.getVertexMatrix().flipHorizontal();
        }
        if (yFlip) {
            program.getVertexMatrix().flipVertical();
        }
        program.setOpacity(alpha);
        program.bindTexture(program.getImageTextureName(), texture);
        program.configure(dst);
        program.reset();
    }

    /**
     * 更改文字排版方式
     *
     * @param alignment 布局排版方式
     */
    public void setAlignment(Layout.Alignment alignment) {
        // Alignment is built into the StaticLayout, so a change drops the cached layout; an
        // unchanged value returns without redrawing.
        if (this.alignment == alignment) {
            return;
        }
        this.alignment = alignment;
        layout = null;
        Layer2 layer = getParentGroup();
        if (layer != null) {
            layer.invalidate();
        }
    }

    /**
     * 更改显示文字信息
     *
     * @param text 需要显示的文字
     */
    public void setText(String text) {
        // A null text is stored as an empty string, so createLayout's text.length() is never
        // called on null.
        if (text == null) {
            text = "";
        }
        // TextUtils.equals compares contents; the gradient is rebuilt because its endpoints depend
        // on the size of the new text's layout.
        if (!TextUtils.equals(text, this.text)) {
            this.text = text;
            layout = null;
            updateShader();
            Layer2 layer = getParentGroup();
            if (layer != null) {
                layer.invalidate();
            }
        }
    }

    /**
     * 更改显示文字颜色
     *
     * @param textColor 文字颜色
     */
    public void setTextColor(int textColor) {
        // A new color needs no new layout, because render re-applies textColor and the shadow
        // color every frame; invalidating the layer is enough.
        if (this.textColor != textColor) {
            this.textColor = textColor;
            Layer2 layer = getParentGroup();
            if (layer != null) {
                layer.invalidate();
            }
        }
    }

}
