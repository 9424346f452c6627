/*
 * Draws a language-specific watermark into the bottom-right corner of a result image. A normalized
 * rectangle, with edges as 0–1 fractions of the image size, is computed from the image size using
 * fixed design proportions or dp margins. drawWatermark then scales that rectangle back to pixels
 * on a mutable copy of the image. A watermark bitmap is decoded from a drawable and stretched into
 * the rectangle. The public entry point addWatermark always uses mode 2, which picks a black or
 * white watermark from the brightness of the image's corner.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;

import java.io.IOException;

/**
 * 结果图右下角水印。
 */
public class ClayJadeWatermark {

    /**
     * 语言对应的水印素材（cn / en）。
     */
    public static String getWatermarkAssetPath() {
        // Only the language keys "zh" and "zhTW" select the cn asset; every other value, including
        // an empty one, selects the en asset.
        String languageKey = App.appContext.getResources().getString(R.string.language_key);
        if ("zh".equals(languageKey) || "zhTW".equals(languageKey)) {
            return "watermark/finish_clay_jade_watermark1_cn.webp";
        } else {
            return "watermark/finish_clay_jade_watermark1_en.webp";
        }
    }

    /**
     * 语言对应的水印 drawable（cn / en）。
     */
    private static int getWatermarkDrawableRes() {
        // Uses the same language rule as getWatermarkAssetPath but returns the drawable id that
        // mode 1 of drawWatermark decodes.
        String languageKey = App.appContext.getResources().getString(R.string.language_key);
        if ("zh".equals(languageKey) || "zhTW".equals(languageKey)) {
            return R.drawable.finish_clay_jade_watermark1_cn;
        } else {
            return R.drawable.finish_clay_jade_watermark1_en;
        }
    }

    /**
     * 自适应水印（mode=2）的宽高比。
     */
    public static float getWatermarkRatio() {
        // Width divided by height of the mode 2 rectangle: on a 345 px wide image its width is 338
        // − 252 = 86 px, and 86 / 3.3076923 gives a height of 26 px.
        return 3.3076923F;
    }

    /**
     * Reads the pixel size of the current language's asset without decoding it; an IOException is
     * rethrown unchecked, so a missing asset crashes the caller.
     */
    public static float getWatermarkAssetRatio() {
        String waterMarkStr = getWatermarkAssetPath();
        int[] size = new int[2];
        try {
            BitmapUtil.readAssetImageSize(waterMarkStr, size);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Returns size[0] / size[1]. It returns 0 when size[1] is 0, which computeWatermarkRect
        // treats as "no ratio" and answers with its fixed fallback height.
        return size[1] == 0 ? 0f : (size[0] * 1f) / (size[1] * 1f);
    }

    public static Bitmap addWatermark(Bitmap bitmap, boolean needRecycleBitmap) {
        // The image width and height are read before drawWatermark runs, so the rectangle is based
        // on the source even when drawWatermark recycles it.
        return drawWatermark(bitmap, 2, computeWatermarkRect(2, bitmap.getWidth(), bitmap.getHeight()), needRecycleBitmap);
    }

    /**
     * 画布右下角水印的归一化矩形(0~1)。
     * <p>
     * mode=1: 高度按 {@link #getWatermarkAssetRatio()} 推算。
     * <p>
     * mode=2: 高度按 {@link #getWatermarkRatio()} 推算。
     * <p>
     * 其他 mode 按 dp 边距贴右下角。
     */
    private static RectF computeWatermarkRect(int mode, int bitmapWidth, int bitmapHeight) {
        // Defaults kept for modes other than 1 and 2: a box 83 dp wide and 14 dp tall, inset 15 dp
        // from the right and bottom edges.
        float left = bitmapWidth - DensityUtils.dp2px(98.0F);
        float top = bitmapHeight - DensityUtils.dp2px(29.0F);
        float right = bitmapWidth - DensityUtils.dp2px(15.0F);
        float bottom = bitmapHeight - DensityUtils.dp2px(15.0F);
        if (mode == 1) {
            float assetRatio = getWatermarkAssetRatio();
            float width = bitmapWidth;
            // Mode 1 scales positions from a 345-unit design width. For a 690 px wide image, left
            // = 184 px and right = 320 + 184 = 504 px, and bottom sits 30 px above the lower edge.
            left = 92f * width / 345f;
            right = 160f * width / 345f + left;
            bottom = bitmapHeight - 15f * width / 345f;
            // Height comes from the asset's own aspect ratio so the artwork is not distorted. The
            // int cast truncates top. A zero ratio falls back to 20/345 of the width.
            top = assetRatio != 0f ? (int) (bottom - (right - left) / assetRatio) : bottom - width * 20f / 345f;
        } else if (mode == 2) {
            float width = bitmapWidth;
            // Mode 2 on a 345 × 460 image: left 252, right 338, bottom 460 − 7 = 453, and top =
            // (int)(453 − 26) = 427.
            left = 252f * width / 345f;
            right = 338f * width / 345f;
            bottom = bitmapHeight - 7f * width / 345f;
            float ratio = getWatermarkRatio();
            top = ratio != 0f ? (int) (bottom - (right - left) / ratio) : bottom - width * 26f / 345f;
        }
        // Dividing by the image size makes the rectangle resolution-independent; the width and
        // height must be nonzero or the fractions become NaN or infinite.
        return new RectF(left / bitmapWidth, top / bitmapHeight, right / bitmapWidth, bottom / bitmapHeight);
    }

    /**
     * 绘制水印。mode=1 使用多语言 drawable；mode=2 按底图右下角亮度选黑/白水印。
     *
     * @param bitmap       底图
     * @param mode         1=多语言水印，2=按亮度选色的水印
     * @param rect         目标矩形（归一化 0~1）
     * @param rvtaryBitmap true=拷贝后回收原图
     */
    public static Bitmap drawWatermark(Bitmap bitmap, int mode, RectF rect, boolean rvtaryBitmap) {
        // The ARGB_8888 copy is mutable so a Canvas can draw on it, and it is the bitmap returned
        // to the caller.
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Recycling happens here; the mode 2 brightness check and the width and height reads
        // below use the copy.
        if (rvtaryBitmap) {
            if (BitmapUtil.isValidBitmap(bitmap)) {
                bitmap.recycle();
            }
        }
        // Any mode other than 1 or 2 decodes nothing and leaves waterMark null.
        Bitmap waterMark = null;
        switch (mode) {
            case 1:
                waterMark = BitmapFactory.decodeResource(App.appContext.getResources(), getWatermarkDrawableRes());
                break;
            case 2:
                // Passes the copy rather than the source, because the source may have just been
                // recycled.
                waterMark = BitmapFactory.decodeResource(App.appContext.getResources(), pickWatermarkDrawable(newBitmap));
                break;
        }
        if (BitmapUtil.isValidBitmap(waterMark)) {
            int markWidth = waterMark.getWidth();
            int markHeight = waterMark.getHeight();
            int bitmapWidth = newBitmap.getWidth();
            int bitmapHeight = newBitmap.getHeight();
            float left = rect.left * bitmapWidth;
            float top = rect.top * bitmapHeight;
            float right = rect.right * bitmapWidth;
            float bottom = rect.bottom * bitmapHeight;
            // The whole watermark is scaled into the destination rectangle, so it stretches if the
            // rectangle's aspect ratio differs from the drawable's.
            Rect src = new Rect(0, 0, markWidth, markHeight);
            RectF dstf = new RectF(left, top, right, bottom);
            canvas.drawBitmap(waterMark, src, dstf, null);
            // The decoded watermark is used only for this one draw, so it is freed immediately.
            waterMark.recycle();
        }
        return newBitmap;
    }

    /**
     * 自适应水印：按底图右下角亮度在黑水印 b / 白水印 w 间取色。
     */
    private static int pickWatermarkDrawable(Bitmap bitmap) {
        // An invalid bitmap cannot be sampled, so the white variant is the default.
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return R.drawable.finish_clay_jade_watermark2_w;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 取右下角区域计算亮度
        Rect cornerRect = new Rect(w * 245 / 345, h * 420 / 460, w, h);
        double brightness = BitmapUtil.getAverageBrightness(bitmap, cornerRect);
        // Strictly above 0.5 picks the black (b) variant for a bright corner; 0.5 or below picks
        // the white (w) one.
        return brightness > 0.5 ? R.drawable.finish_clay_jade_watermark2_b : R.drawable.finish_clay_jade_watermark2_w;
    }
}
