/*
 * Declares a single-method hook that takes a bitmap and returns a processed bitmap.
 */
package com.dranonix.art.generator.activity.save;

import android.graphics.Bitmap;

/**
 * 图片处理器
 */
public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
