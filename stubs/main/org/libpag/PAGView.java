/*
 * Time passes only as one main-looper callback per repeat: progress does not move while playing,
 * and onAnimationUpdate fires only from setProgress, whereas libpag's view advances progress and
 * notifies its listeners every frame.
 */
package org.libpag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libpag's PAGView (com.tencent.tav:libpag, whose renderer is native and cannot load
 * on the JVM). It renders no vector animation: it shows the first image put into the composition,
 * if any, and plays the composition as time only, each repeat lasting PAGFile.duration(), telling
 * its listeners when the animation starts, repeats, ends or is cancelled. A repeat count of 0
 * plays until stopped, as in libpag.
 */
public class PAGView extends View {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGFile composition;
    private int repeatCount = 1;
    private int playedRepeats;
    private double progress;
    private int scaleMode = PAGScaleMode.LetterBox;
    private boolean playing;

    private final Runnable repeatDone = new Runnable() {
        @Override
        public void run() {
            playedRepeats++;
            if (repeatCount > 0 && playedRepeats >= repeatCount) {
                playing = false;
                progress = 1.0;
                invalidate();
                for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(PAGView.this);
            } else {
                for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationRepeat(PAGView.this);
                handler.postDelayed(this, durationMs());
            }
        }
    };

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
        progress = 0;
        invalidate();
    }

    public PAGFile getComposition() {
        return composition;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationUpdate(this);
        invalidate();
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void play() {
        if (playing || composition == null) {
            return;
        }
        playing = true;
        playedRepeats = 0;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        handler.postDelayed(repeatDone, durationMs());
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Halts the animation where it is; play() starts it again from the beginning. */
    public void pause() {
        handler.removeCallbacks(repeatDone);
        playing = false;
    }

    public void stop() {
        if (!playing) {
            return;
        }
        pause();
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(this);
    }

    /**
     * With this stub's PAGFile, every repeat lasts 1000 ms whatever the file holds.
     */
    private long durationMs() {
        return Math.max(1, composition.duration() / 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PAGImage image = composition == null ? null : composition.firstImage();
        if (image == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.path);
        if (bitmap == null) {
            return;
        }
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        if (scaleMode == PAGScaleMode.LetterBox) {
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            int w = (int) (bitmap.getWidth() * scale);
            int h = (int) (bitmap.getHeight() * scale);
            dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        } else if (scaleMode == PAGScaleMode.None) {
            dst.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        canvas.drawBitmap(bitmap, null, dst, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(repeatDone);
        super.onDetachedFromWindow();
    }
}
