package nm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.templateRender.bean.WatermarkConfig;
import com.prilaren.templateRender.render.PreviewHost;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import app.files.AppContext;
import app.gl3.GlUtils;
import app.gl5.TextureRenderer;
import image.ImageHandler;

/**
 * Draws a template preview's or export's watermark over the scene it has just drawn.
 * Type 0 tiles the watermark image over the scene; type 1 fills the band left below the scene
 * (the surface height minus the fitted scene height) with a dark bar holding the image and the
 * text, centred. The watermark is drawn into a bitmap (on the host's image thread when a semaphore
 * is given, else at once) and uploaded as a texture on the GL thread at the next draw.
 */
public class TemplateRenderer {
    private static final String TAG = "TemplateRenderer";
    private static final int BAND_COLOR = 0x99000000;
    private final PreviewHost host;
    private final Object lock = new Object();
    private Bitmap pending;
    private int textureId = -1;
    private int viewWidth;
    private int viewHeight;
    private int type;

    public TemplateRenderer(PreviewHost host) {
        this.host = host;
    }

    public void initWatermark(int viewWidth, int viewHeight, int canvasWidth, int canvasHeight, WatermarkConfig config) {
        updateWatermark(viewWidth, viewHeight, canvasWidth, canvasHeight, config, null);
    }

    /**
     * With a semaphore, one permit is held until the bitmap is ready, so a caller that acquires it
     * afterwards waits for the build.
     */
    public void updateWatermark(int viewWidth, int viewHeight, int canvasWidth, int canvasHeight,
                                WatermarkConfig config, Semaphore semaphore) {
        if (config == null || viewWidth <= 0 || viewHeight <= 0 || canvasWidth <= 0 || canvasHeight <= 0) {
            return;
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.type = config.getType();
        int sceneHeight = viewWidth * canvasHeight / canvasWidth;
        Runnable build = () -> setPending(config.needNotToDraw() ? null : buildBitmap(config, viewWidth, viewHeight, sceneHeight));
        ImageHandler handler = semaphore != null ? host.getHandler() : null;
        if (handler == null) {
            build.run();
            return;
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Log.e(TAG, "updateWatermark: ", e);
            return;
        }
        boolean posted = handler.post(() -> {
            try {
                build.run();
            } finally {
                semaphore.release();
            }
        });
        if (!posted) {
            semaphore.release();
        }
    }

    private void setPending(Bitmap bitmap) {
        // a 1x1 bitmap stands for "no watermark": the next draw drops the old texture
        Bitmap next = bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        synchronized (lock) {
            if (pending != null) {
                pending.recycle();
            }
            pending = next;
        }
    }

    /**
     * Draws the watermark over the frame; sceneHeight is the height the scene took on the surface.
     * Must run on the GL thread.
     */
    public void drawWatermark(int sceneTextureId, int sceneHeight, TextureRenderer renderer) {
        uploadPending();
        if (textureId == -1 || renderer == null) {
            return;
        }
        if (type == 1) {
            int band = viewHeight - sceneHeight;
            if (band <= 0) {
                return;
            }
            GLES20.glViewport(0, 0, viewWidth, band);
        } else {
            GLES20.glViewport(0, viewHeight - sceneHeight, viewWidth, sceneHeight);
        }
        renderer.drawTextureOptions(textureId, false, true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private void uploadPending() {
        Bitmap bitmap;
        synchronized (lock) {
            bitmap = pending;
            pending = null;
        }
        if (bitmap == null) {
            return;
        }
        deleteTexture();
        if (bitmap.getWidth() > 1) {
            textureId = GlUtils.createTexture(bitmap);
        }
        bitmap.recycle();
    }

    private void deleteTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    /**
     * Must run on the GL thread; the semaphore is not held, as nothing is released later.
     */
    public void release(Semaphore semaphore) {
        deleteTexture();
        synchronized (lock) {
            if (pending != null) {
                pending.recycle();
                pending = null;
            }
        }
    }

    /** The bitmap is drawn upside down, as GL reads texture rows bottom-up. */
    private static Bitmap buildBitmap(WatermarkConfig config, int viewWidth, int viewHeight, int sceneHeight) {
        int height = config.getType() == 1 ? viewHeight - sceneHeight : sceneHeight;
        if (height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1, -1, 0, height / 2f);
        Bitmap icon = loadImage(config.getImageUri());
        if (config.getType() == 1) {
            canvas.drawColor(BAND_COLOR);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(height * 0.4f);
            String text = config.getText();
            float textWidth = TextUtils.isEmpty(text) ? 0 : textPaint.measureText(text);
            float iconHeight = height * 0.6f;
            float iconWidth = icon != null ? iconHeight * icon.getWidth() / icon.getHeight() : 0;
            float gap = icon != null && textWidth > 0 ? height * 0.2f : 0;
            float left = (viewWidth - iconWidth - gap - textWidth) / 2f;
            if (icon != null) {
                float top = (height - iconHeight) / 2f;
                canvas.drawBitmap(icon, null, new RectF(left, top, left + iconWidth, top + iconHeight), null);
            }
            if (textWidth > 0) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text, left + iconWidth + gap, baseline, textPaint);
            }
        } else if (icon != null) {
            // tiles a quarter of the width wide, one tile's width apart
            float tileWidth = viewWidth / 4f;
            float tileHeight = tileWidth * icon.getHeight() / icon.getWidth();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(96);
            Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            for (float y = tileHeight / 2f; y < height; y += tileHeight * 2) {
                for (float x = tileWidth / 2f; x < viewWidth; x += tileWidth * 2) {
                    canvas.drawBitmap(icon, src, new RectF(x, y, x + tileWidth, y + tileHeight), paint);
                }
            }
        }
        if (icon != null) {
            icon.recycle();
        }
        return bitmap;
    }

    /** A file path, or else a path inside the app's assets; null when it can't be read. */
    private static Bitmap loadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        if (AppContext.appContext == null) {
            return null;
        }
        try (InputStream in = AppContext.appContext.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "loadImage: " + path, e);
            return null;
        }
    }
}
