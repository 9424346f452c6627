/*
 * createShareImage decodes the picture and sizes its area from the project ratio. It lays out the
 * prompt and builds a card of margins, picture and text, then draws a centre crop of the picture
 * above the prompt. All of this runs on the caller's thread, and the callback is invoked before
 * the method returns.
 */
package com.dranonix.art.generator.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dranonix.art.generator.bean.aidream.AiDreamProject;

import callback.ResultCallback;

/**
 * The share card of an AI dream: the picture, cut to the project's ratio, on a white card with the
 * prompt below it, and the watermark when the save page shows one. The callback gets null when the
 * picture can't be read.
 */
public class DreamShareManager {
    private static final int CARD_WIDTH = 1080;
    private static final int MARGIN = 48;

    public static void createShareImage(int ratio, String srcPath, Context context, ResultCallback<Bitmap> callback,
                                        boolean showWatermark, String prompt) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            callback.accept(null);
            return;
        }
        // A ratio that gives no positive aspect falls back to the picture's own width over height.
        float aspect = AiDreamProject.getImageCalcRatio(ratio);
        if (aspect <= 0f) {
            aspect = src.getWidth() / (float) src.getHeight();
        }
        int imageWidth = CARD_WIDTH - 2 * MARGIN;
        // imageWidth is 1080 − 96 = 984; with an aspect of 0.75 the height is round(984 / 0.75) =
        // 1312.
        int imageHeight = Math.round(imageWidth / aspect);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(40f);
        // The prompt wraps to the picture's width and is cut at six lines; a null prompt lays out
        // as empty text.
        StaticLayout text = StaticLayout.Builder.obtain(prompt == null ? "" : prompt, 0, prompt == null ? 0 : prompt.length(),
                textPaint, imageWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setMaxLines(6).build();

        // Three margins cover the top, the gap between picture and text, and the bottom.
        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, MARGIN * 3 + imageHeight + text.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        // centre crop of the picture to the card's image area
        float scale = Math.max(imageWidth / (float) src.getWidth(), imageHeight / (float) src.getHeight());
        // For a 1000×1000 source into 984×1312, scale is 1.312, so the crop is 750×1000 with left
        // 125 and top 0.
        int cropW = Math.round(imageWidth / scale);
        int cropH = Math.round(imageHeight / scale);
        int left = (src.getWidth() - cropW) / 2;
        int top = (src.getHeight() - cropH) / 2;
        canvas.drawBitmap(src, new Rect(left, top, left + cropW, top + cropH),
                new RectF(MARGIN, MARGIN, MARGIN + imageWidth, MARGIN + imageHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source bitmap is freed here because only the card is handed on.
        src.recycle();
        canvas.save();
        // This moves the origin below the picture and the gap margin, so the layout draws from
        // there.
        canvas.translate(MARGIN, MARGIN * 2 + imageHeight);
        text.draw(canvas);
        canvas.restore();
        callback.accept(showWatermark ? ClayJadeWatermark.addWatermark(card, true) : card);
    }
}
