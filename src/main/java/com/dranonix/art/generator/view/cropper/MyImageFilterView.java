package com.dranonix.art.generator.view.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.utils.widget.ImageFilterView;

/** An ImageFilterView that draws nothing, instead of failing, once its bitmap has been recycled. */
public class MyImageFilterView extends ImageFilterView {
    public MyImageFilterView(Context context) {
        super(context);
    }

    public MyImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!MyImageView.isRecycled(getDrawable())) {
            super.draw(canvas);
        }
    }
}
