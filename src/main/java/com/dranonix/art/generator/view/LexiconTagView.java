package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * Shows a prompt in a TextView as tags: each comma-separated part of the prompt is drawn on a
 * rounded background in the tag colour (a fifth of its opacity) with its text in that colour. One
 * configured instance serves many rows: bind() fills a TextView, cut to maxLines with an ellipsis
 * and at least sizeRes tall, and runs the callback once the tags are laid out.
 */
public class LexiconTagView {

    private final Context context;
    private int maxLines = Integer.MAX_VALUE;
    private int minHeight;
    private int color = 0xFFA685F8;
    private float cornerRadius;

    public LexiconTagView(Context context) {
        this.context = context;
        this.cornerRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public LexiconTagView setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /** The least height of the text, as a dimension resource. */
    public LexiconTagView setSizeRes(int dimenRes) {
        this.minHeight = context.getResources().getDimensionPixelSize(dimenRes);
        return this;
    }

    /** The tag colour, as "#RRGGBB" or "#AARRGGBB". */
    public LexiconTagView setColor(String color) {
        this.color = Color.parseColor(color);
        return this;
    }

    /** The corner radius of a tag, in dp. */
    public LexiconTagView setCornerRadius(int radiusDp) {
        this.cornerRadius = radiusDp * context.getResources().getDisplayMetrics().density;
        return this;
    }

    public void bind(TextView textView, String prompt, Runnable onShown) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prompt)) {
            for (String part : prompt.split(",")) {
                String word = part.trim();
                if (word.isEmpty()) continue;
                if (text.length() > 0) text.append(' ');
                int start = text.length();
                text.append(word);
                text.setSpan(new TagSpan(color, cornerRadius), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMinHeight(minHeight);
        textView.setText(text);
        if (onShown != null) {
            textView.post(onShown);
        }
    }

    /** One tag: the word on a rounded background, with a small gap on each side. */
    private static final class TagSpan extends ReplacementSpan {
        private final int color;
        private final float radius;

        TagSpan(int color, float radius) {
            this.color = color;
            this.radius = radius;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end) + 2 * padding(paint));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            float width = paint.measureText(text, start, end) + 2 * padding(paint);
            int oldColor = paint.getColor();
            paint.setColor((color & 0x00FFFFFF) | 0x33000000);
            canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
            paint.setColor(color);
            canvas.drawText(text, start, end, x + padding(paint), y, paint);
            paint.setColor(oldColor);
        }

        private static float padding(Paint paint) {
            return paint.getTextSize() / 3;
        }
    }
}
