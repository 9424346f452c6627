/*
 * Breaks a string into lines by adding up the width of each character, then draws those lines with
 * its own TextPaint on top of whatever the base text view draws. setText stores the characters and
 * requests layout. onMeasure lets the base class measure first; wrapLines then splits the text to
 * fit the padded width and records each line's bounds. When the height is wrap_content, wrapLines
 * replaces the measured height with the total height of the lines. drawLines walks the same lines
 * and bounds and places each baseline below the one before it.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapTextView extends AppCompatTextView {
    /**
     * Set only by setText with non-empty text; while it is null, measuring keeps the base class
     * size and nothing extra is drawn.
     */
    private char[] textChars;
    private List<String> lines;

    private TextPaint textPaint;
    private float textSize;
    private int textColor;
    private String label;
    private int maxLineWidth;
    /**
     * Holds one bounds rect for each entry in lines, in the same order; drawLines indexes both
     * lists with the same counter.
     */
    private Rect[] lineBounds = null;
    private int lineSpacing;
    private int leftPadding;
    private int rightPadding;
    private int bottomPadding;
    private int topPadding;

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Returns the distance from a line's vertical centre down to its baseline. Example: ascent -40
     * and descent 10 give a height of 50, and 25 - 10 = 15, so the baseline sits 15 px below the
     * centre.
     */
    private int getFontSpace() {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        int fontHeight = metrics.descent - metrics.ascent;
        int space = fontHeight / 2 - metrics.descent;
        return space;
    }

    /**
     * Gives the baseline of the first line. It needs lineBounds to hold at least one rect, which
     * drawLines ensures by checking lines first.
     */
    private int getTopTextMarginTop() {
        int height=lineBounds[0].height();
        //顶部padding+文本高度/2，这里是线的中央位置
        int topTextMarginTop = topPadding + height / 2 + getFontSpace();
        return topTextMarginTop;
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaint();
    }
    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The indices are positions in the autoWrapTextView styleable. Text size falls back to 50
        // px and line spacing to 15 when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoWrapTextView);
        leftPadding = a.getDimensionPixelSize(2, 0);
        rightPadding =  a.getDimensionPixelSize(3, 0);
        topPadding =  a.getDimensionPixelSize(4, 0);
        bottomPadding =  a.getDimensionPixelSize(1, 0);
        label = a.getString(5);
        textColor = a.getColor(6, Color.BLACK);
        textSize = a.getDimensionPixelSize(7, 50);
        lineSpacing = a.getInteger(0, 15);
        a.recycle();
    }

    private void wrapLines(int heightMeasureSpecMode) {
        if (textChars != null) {
            lines = new ArrayList<>();
            // The width comes from the base class measurement, so this must run after
            // super.onMeasure.
            maxLineWidth = getMeasuredWidth() - leftPadding - rightPadding;
            int allLineWidth = 0;
            int len = textChars.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                char c = textChars[i];
                allLineWidth+=measureCharWidth(c);
                // a line always keeps at least one character
                if (allLineWidth > maxLineWidth && sb.length() > 0) {
                    allLineWidth = 0;
                    lines.add(sb.toString());
                    sb = new StringBuffer();
                    // Stores the full line and steps back one, so the overflowing character is
                    // measured again as the first character of a new line. Example with a 100 px
                    // limit and 40 px characters "abc": a gives 40, b gives 80, c gives 120 and
                    // overflows, so "ab" is stored; c then starts a new line at 40 and, being
                    // last, becomes the line "c".
                    i--;
                } else {
                    sb.append(c);
                    //最后一行
                    if (i == textChars.length - 1) {
                        lines.add(sb.toString());
                    }
                }
            }
            //测量实际的尺寸
            lineBounds = new Rect[lines.size()];
            int height = 0;
            int len_line = lines.size();
            for (int i = 0; i < len_line; i++) {
                String line = lines.get(i);
                Rect r = new Rect();
                textPaint.getTextBounds(line, 0, line.length(), r);
                // For exact and unspecified height modes the height measured by the base class is
                // kept; only AT_MOST is derived from the lines.
                if (heightMeasureSpecMode != MeasureSpec.AT_MOST) {
                    if (height == 0) {
                        height = getMeasuredHeight();
                    }
                } else {
                    // wrap_content: the height follows the wrapped lines
                    height += r.height() + lineSpacing;
                    if (i == len_line - 1) {
                        height += bottomPadding + topPadding;
                    }
                }
                lineBounds[i] = r;
            }
            // Keeps the base class width and replaces only the height.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        wrapLines(MeasureSpec.getMode(heightMeasureSpec));
    }


    public void drawLines(Canvas canvas) {
        if (lines != null && lines.size() != 0) {
            int topTextMarginTop = getTopTextMarginTop();
            int len_line = lines.size();
            for (int i = 0; i < len_line; i++) {
                canvas.drawText(lines.get(i), leftPadding, topTextMarginTop, textPaint);
                // The next baseline moves down by this line's own bounds height plus the spacing,
                // so lines with different glyph heights sit at different distances apart.
                topTextMarginTop += lineBounds[i].height() + lineSpacing;
            }
        }
    }

    /**
     * 逐字符测量
     */
    public float measureCharWidth(char word) {
        float[] widths = new float[1];
        char[] text = {word};
        // Returns the advance width of the single character at the paint's current size.
        textPaint.getTextWidths(text, 0, 1, widths);
        return widths[0];
    }

    public void setText(String text) {
        // Null or empty text is ignored, and the previous text stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textChars = text.toCharArray();
        // Layout runs onMeasure again, which re-wraps the lines.
        requestLayout();
    }

    public void setmTextColor(int textColor) {
        this.textColor = textColor;
        if (textPaint != null) {
            // Only the paint changes; the new color appears the next time the view draws.
            textPaint.setColor(textColor);
        }
    }

    public void setmTextSize(float textSize) {
        this.textSize = textSize;
        if (textPaint != null) {
            // Only the paint changes; the new size affects wrapping at the next measure.
            textPaint.setTextSize(textSize);
        }
    }
}
