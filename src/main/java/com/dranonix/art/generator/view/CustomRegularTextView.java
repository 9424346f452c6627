/*
 * The shorter constructors pass the platform textViewStyle to the three-argument one, so the
 * regular typeface is applied whether the view is inflated or built in code.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's regular font (Rubik Regular, from assets/font). */
public class CustomRegularTextView extends AppCompatTextView {
    public CustomRegularTextView(Context context) {
        this(context, null);
    }

    public CustomRegularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = AppUITextView.loadTypeface("font/Rubik-Regular.ttf", context);
        // A null typeface leaves the inherited one in place.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
