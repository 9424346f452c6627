/*
 * Sets up once and then draws frame after frame on the exporter's GL thread. onEncodeFrame creates
 * the player, the texture renderer and, when the config asks for one, the watermark texture.
 * onFrame then uses them for each presentation time, and release frees them. If onFrame is called
 * before onEncodeFrame, it returns without drawing, because the player is still null. A
 * watermarkTexture of -1 means there is no watermark, so both onFrame and release skip it.
 */
package player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.text.TextUtils;

import com.prilaren.templateRender.bean.WatermarkConfig;
import com.prilaren.templateRender.bean.mv.MvTemplate;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.gl.RenderTarget;
import app.gl5.TextureRenderer;
import app.video.FrameSink;
import egl.EglCore;
import export.player.VExportPlayer;

/**
 * The video side of an MV template export: on the exporter's GL thread it loads the template into
 * an offscreen VExportPlayer sharing the exporter's context, and draws the template's frame at each
 * presentation time over the whole target, with the watermark of the config on top.
 */
public class MvVideoRenderer implements FrameSink {
    private final MvTemplate template;
    private final WatermarkConfig watermarkConfig;
    private VExportPlayer player;
    private TextureRenderer textureRenderer;
    private int watermarkTexture = -1;

    public MvVideoRenderer(MvTemplate template, WatermarkConfig watermarkConfig) {
        this.template = template;
        this.watermarkConfig = watermarkConfig;
    }

    @Override
    public void onEncodeFrame(EglCore eglcore, ExportConfig config, int width, int height) {
        // The player is built on the context current on this thread, so the texture ids its
        // drawFrame returns can be drawn here by textureRenderer.
        player = new VExportPlayer(EGL14.eglGetCurrentContext());
        player.loadTemplate(template);
        textureRenderer = new TextureRenderer();
        // A null config, or one whose needNotToDraw is true, leaves watermarkTexture at -1, so no
        // watermark is drawn.
        if (watermarkConfig != null && !watermarkConfig.needNotToDraw()) {
            Bitmap bitmap = createWatermarkBitmap(width, height);
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            // The bitmap is exactly the output size, so linear filtering and clamped edges keep it
            // from blurring or wrapping at the borders when it is stretched over the target.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // This uploads the bitmap to level 0 of the bound texture. From then on the GL copy is
            // the one used, so the bitmap can be recycled.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            bitmap.recycle();
            watermarkTexture = tex[0];
        }
    }

    @Override
    public void onFrame(ExportConfig config, RenderTarget target, long ptsUs) {
        if (player == null) {
            return;
        }
        // drawFrame returns -1 when there is no frame. The target is still bound so that the
        // watermark alone is drawn.
        int texture = player.drawFrame(ptsUs);
        target.bind2();
        if (texture != -1) {
            textureRenderer.drawTexture(texture);
        }
        if (watermarkTexture != -1) {
            textureRenderer.drawTextureOptions(watermarkTexture, false, true);
        }
    }

    /**
     * The watermark over a transparent frame of the output size, drawn upside down, as GL reads a
     * bitmap's first row as the bottom one. Type 1: the text centred near the bottom on a dark
     * band; type 0: the image tiled over the frame.
     */
    private Bitmap createWatermarkBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The flip maps row y to height - y. With height 720, text drawn near y = 700 lands in
        // bitmap row 20, which GL shows at the bottom.
        canvas.scale(1f, -1f, width / 2f, height / 2f);
        if (watermarkConfig.getType() == 1) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#FEFEFE"));
            paint.setAlpha(0xBF);
            // Text size is width / 30, but at least 12. A width of 720 gives 24, and a width of
            // 300 gives 10, which is raised to 12.
            paint.setTextSize(Math.max(12f, width / 30f));
            paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float lineHeight = metrics.bottom - metrics.top;
            float bandTop = height - lineHeight * 2f;
            Paint band = new Paint();
            band.setColor(Color.argb(0x66, 0, 0, 0));
            canvas.drawRect(0, bandTop, width, height, band);
            String text = TextUtils.isEmpty(watermarkConfig.getText()) ? "" : watermarkConfig.getText();
            float textX = (width - paint.measureText(text)) / 2f;
            // This centres the text box in the band, which is two lines tall. With top -20 and
            // bottom 5, lineHeight is 25 and the band is 50. The baseline is bandTop + 32.5, which
            // puts the box centre at bandTop + 25.
            float baseline = bandTop + (lineHeight * 2f - (metrics.bottom + metrics.top)) / 2f;
            canvas.drawText(text, textX, baseline, paint);
        } else {
            // An unreadable file decodes to null, which leaves the watermark fully transparent.
            Bitmap image = BitmapFactory.decodeFile(watermarkConfig.getImageUri());
            if (image != null) {
                // Tiles are placed at natural size from the top-left corner, and the last row and
                // column are cut at the edge. For a width of 720 and a 200-pixel tile, x takes the
                // values 0, 200, 400 and 600.
                for (int y = 0; y < height; y += image.getHeight()) {
                    for (int x = 0; x < width; x += image.getWidth()) {
                        canvas.drawBitmap(image, null, new Rect(x, y, x + image.getWidth(), y + image.getHeight()), null);
                    }
                }
                image.recycle();
            }
        }
        return bitmap;
    }

    @Override
    public void release() {
        // These GL deletes act on the context current on the calling thread, so release belongs on
        // the same GL thread as onEncodeFrame.
        if (watermarkTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
            watermarkTexture = -1;
        }
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        if (player != null) {
            player.release(true);
            player = null;
        }
    }
}
