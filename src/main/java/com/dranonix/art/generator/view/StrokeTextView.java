/*
 * Draws outlined text by keeping a second TextView built from the same attributes, stroking its
 * glyphs and drawing it beneath this view's normal text. Text, measure specs, bounds and layout
 * params are copied to the inner view so both render the same lines in the same place.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {

    private TextView textView = null;


    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context,attrs);
        setupStroke();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = this.textView.getText();
        // The inner copy learns of text changes only here, during measurement, and a redraw is
        // posted after syncing it.
        if(text == null || !text.equals(this.getText())) {
            this.textView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        this.textView.measure(widthMeasureSpec,heightMeasureSpec);
    }

    public void setupStroke(){
        Paint paint = textView.getPaint();
        // The 6 pixel stroke spreads on both sides of each glyph edge. The fill drawn on top
        // covers the inner half, leaving a visible outline.
        paint.setStrokeWidth(6.0F);
        paint.setStyle(Paint.Style.STROKE);
        textView.setTextColor(Color.parseColor("#4B7DFF"));
        // Gravity is copied once at construction, so later setGravity calls do not reach the
        // outline copy.
        textView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }
}
