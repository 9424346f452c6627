/*
 * The shorter constructors pass the platform textViewStyle to the three-argument one, so the bold
 * typeface is applied whether the view is inflated or built in code.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's bold font (Rubik Bold, from assets/font). */
public class CustomBoldTextView extends AppCompatTextView {
    public CustomBoldTextView(Context context) {
        this(context, null);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = AppUITextView.loadTypeface("font/Rubik-Bold.ttf", context);
        // A null typeface leaves the inherited one in place rather than clearing it.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
