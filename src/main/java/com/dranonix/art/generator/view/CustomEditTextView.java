/*
 * The shorter constructors pass the platform editTextStyle, so the field keeps the usual EditText
 * style, and the regular typeface is applied however the view is created.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText in the app's regular font (Rubik Regular, from assets/font). */
public class CustomEditTextView extends AppCompatEditText {
    public CustomEditTextView(Context context) {
        this(context, null);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = AppUITextView.loadTypeface("font/Rubik-Regular.ttf", context);
        // A null typeface keeps the inherited one.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
