/*
 * A text view that hands itself to TextViewUtil.applyDefaultGradient once, inside its constructor,
 * so every instance inflated from XML gets the shared default gradient.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranonix.art.generator.utils.TextViewUtil;

public class GradientColorTextView extends AppCompatTextView {
    public GradientColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewUtil.applyDefaultGradient(this);
    }
}
