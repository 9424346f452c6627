/*
 * showTip stores the text and anchor and invalidates, and onDraw does all layout on each pass. It
 * wraps the text, sizes and places the bubble, then draws the rounded rect, the arrow triangle and
 * the text, with the triangle in the bubble's colour. arrowOnTop is the hook ArrowUpTipView
 * overrides to put the bubble below the anchor, and show is the entry it overrides to shift x.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An overlay that draws a tip bubble with text above a point, its arrow pointing down at the
 * point (ArrowUpTipView: below it, pointing up). The bubble is kept inside the view.
 */
public class ArrowTipView extends View {
    /**
     * Sizes are dp times the system density, read once when the class loads.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    private static final float ARROW_WIDTH = 12 * DENSITY;
    private static final float ARROW_HEIGHT = 6 * DENSITY;
    private static final float PADDING = 10 * DENSITY;
    private static final float MARGIN = 12 * DENSITY;
    private static final float RADIUS = 8 * DENSITY;

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final Path arrow = new Path();
    private String text;
    private float anchorX;
    private float anchorY;

    public ArrowTipView(Context context) {
        this(context, null);
    }

    public ArrowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(0xFF5B5BF5);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * DENSITY);
    }

    public static float getArrowWidth() {
        return ARROW_WIDTH;
    }

    /** Shows the tip with its arrow at (x, y), in this view's coordinates. */
    public void showTip(String text, float x, float y) {
        this.text = text;
        anchorX = x;
        anchorY = y;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void show(String text, float x, float y) {
        showTip(text, x, y);
    }

    protected boolean arrowOnTop() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before showTip or before the first layout.
        if (text == null || getWidth() == 0) {
            return;
        }
        // The text may use the view's width minus the margins and padding; the floor of 1 keeps
        // the StaticLayout width positive on a very narrow view.
        int maxText = (int) Math.max(1, getWidth() - 2 * MARGIN - 2 * PADDING);
        // Short text keeps the bubble tight around it, and longer text wraps at maxText.
        int textWidth = (int) Math.min(maxText, Math.ceil(textPaint.measureText(text)));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        float w = textWidth + 2 * PADDING;
        float h = layout.getHeight() + 2 * PADDING;
        // Horizontal clamp: with width 400, MARGIN 24 and w 100, anchorX 380 gives min(330, 276) =
        // 276, so the bubble's right edge sits on the margin. Because w is at most the width less
        // both margins, left never drops below MARGIN.
        float left = Math.max(MARGIN, Math.min(anchorX - w / 2, getWidth() - MARGIN - w));
        // Only the horizontal position is clamped; top follows anchorY, set apart by the arrow's
        // height.
        float top = arrowOnTop() ? anchorY + ARROW_HEIGHT : anchorY - ARROW_HEIGHT - h;
        bubble.set(left, top, left + w, top + h);
        canvas.drawRoundRect(bubble, RADIUS, RADIUS, bubblePaint);
        float base = arrowOnTop() ? bubble.top : bubble.bottom;
        arrow.reset();
        // The arrow's base is ARROW_WIDTH wide and centred on anchorX, on the bubble edge nearest
        // the anchor; its tip is the anchor itself.
        arrow.moveTo(anchorX - ARROW_WIDTH / 2, base);
        arrow.lineTo(anchorX + ARROW_WIDTH / 2, base);
        arrow.lineTo(anchorX, anchorY);
        arrow.close();
        canvas.drawPath(arrow, bubblePaint);
        canvas.save();
        // The text is drawn inside the padding, and restore undoes the translate.
        canvas.translate(left + PADDING, top + PADDING);
        layout.draw(canvas);
        canvas.restore();
    }
}
