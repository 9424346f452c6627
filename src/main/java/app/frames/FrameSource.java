/*
 * Supplies frame bitmaps by index, plus frame size, count, duration, a time-to-frame mapping and
 * an id.
 */
package app.frames;

import android.graphics.Bitmap;

/**
 * 序列帧 数据源
 */
public interface FrameSource {
    Bitmap getFrameBitmap(int frameIdx);

    int getWidth();

    int getHeight();

    int getFrameCount();

    int getFrameIndex(long renderTimeUs);

    long getDuration();

    long id();
}
