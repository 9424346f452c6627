/*
 * A text view that always reports itself selected, so TextView's marquee ellipsizing runs without
 * focus or selection. It sets only the ellipsize mode; the single-line setting the marquee needs
 * must come from layout attributes.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public boolean isSelected() {
        return true;
    }
}
