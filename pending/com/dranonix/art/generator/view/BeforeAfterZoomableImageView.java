package com.dranonix.art.generator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.util.Consumer;

import com.dranonix.art.generator.utils.BitmapUtil;

/**
 * A before/after comparison of two image files: the source left of the divider, the result right
 * of it. currentX places the divider as a fraction of the width; a drag moves it unless touch is
 * banned.
 */
public class BeforeAfterZoomableImageView extends BeforeAfterBitmapView {
    private Bitmap source;
    private Bitmap result;
    private float currentX = 0.5f;
    private boolean banTouch;

    public BeforeAfterZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes both files off the main thread; callback gets true when both could be read. */
    public void loadPair(String sourcePath, String resultPath, Consumer<Boolean> callback) {
        new Thread(() -> {
            Bitmap src = sourcePath == null ? null : BitmapFactory.decodeFile(sourcePath);
            Bitmap res = resultPath == null ? null : BitmapFactory.decodeFile(resultPath);
            post(() -> {
                boolean ok = src != null && res != null;
                if (ok) {
                    release();
                    source = src;
                    result = res;
                    setBitmaps(result, source);
                    setCurrentX(currentX);
                }
                if (callback != null) {
                    callback.accept(ok);
                }
            });
        }).start();
    }

    /** Loads the before (source) and after (result) files, as loadPair without a callback. */
    public void setImagePaths(String beforePath, String afterPath) {
        loadPair(beforePath, afterPath, null);
    }

    /** The largest currentX: the divider at the right edge, the source shown whole. */
    public float getXMax() {
        return 1f;
    }

    public float getCurrentX() {
        return currentX;
    }

    /** fraction: 0 shows only the result, 1 only the source. */
    @Override
    public void setCurrentX(float fraction) {
        currentX = Math.max(0f, Math.min(1f, fraction));
        super.setCurrentX(currentX * getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCurrentX(currentX);
    }

    public void setBanTouch(boolean banTouch) {
        this.banTouch = banTouch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (banTouch || getWidth() == 0) {
            return false;
        }
        setCurrentX(event.getX() / getWidth());
        return true;
    }

    public void release() {
        BitmapUtil.recycleIfAvailable(source);
        BitmapUtil.recycleIfAvailable(result);
        source = null;
        result = null;
    }
}
