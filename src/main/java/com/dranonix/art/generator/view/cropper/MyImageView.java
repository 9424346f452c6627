package com.dranonix.art.generator.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that draws nothing, instead of failing, once its bitmap has been recycled. */
public class MyImageView extends AppCompatImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static boolean isRecycled(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && bitmap.isRecycled();
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRecycled(getDrawable())) {
            super.onDraw(canvas);
        }
    }
}
