/*
 * A single-line text view in the Rubik font with fake bold, set up to scroll as a marquee over and
 * over.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeCustomTextView extends AppCompatTextView {
    public MarqueeCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * TextView only runs a marquee while it is focused or selected, so reporting focus at all
     * times keeps the text scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    public MarqueeCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Rubik-Regular.ttf"));
        getPaint().setFakeBoldText(true);
        // Integer.MAX_VALUE repeats keep the marquee cycling.
        setMarqueeRepeatLimit(Integer.MAX_VALUE);
        setFocusable(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine();
        setSingleLine(true);
        setLines(1);
        setFocusableInTouchMode(true);
        setHorizontallyScrolling(true);
    }
}
