/*
 * Bridge object whose annotated methods can be called from JavaScript in a WebView.
 * Render-finished, thumbnail and save-end signals are passed to the WebCallBack, while setValue
 * decodes a base64 image and saves it to a numbered temp JPEG in ExportManager's temp folder. When
 * export width and height were supplied, setValue first redraws the image at that size. Android
 * runs these methods on a WebView background thread.
 */
package com.dranonix.art.generator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dranonix.art.generator.manager.ExportManager;

import java.io.File;

public class JSInterface {

    /**
     * Tag string for this class; the save log in setValue uses its own tag instead.
     */
    private static final String TAG = "JSInterface";
    private final WebCallBack callBack;
    /**
     * Both export sizes stay 0 when the single-argument constructor is used, which turns off the
     * resize step in setValue.
     */
    private int exportW;
    private int exportH;

    public JSInterface(WebCallBack callBack) {
        this.callBack = callBack;
    }

    public JSInterface(int exportW, int exportH, WebCallBack callBack) {
        this.exportW = exportW;
        this.exportH = exportH;
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void onRenderFinished() {
        // Each forward is skipped when no callback was given.
        if (this.callBack != null) {
            this.callBack.onRenderFinished2();
        }
    }

    @JavascriptInterface
    public void getThumbPicData(String thumbnailBase64) {
        if (this.callBack != null) {
            this.callBack.onThumbPicData(thumbnailBase64);
        }
    }

    @JavascriptInterface
    public void saveEnd(String kContext) {
        if (this.callBack != null) {
            this.callBack.onSaveEnd();
        }
    }

    @JavascriptInterface
    public void setValue(String base64) {
        // Expects a data URL such as "data:image/png;base64,AAAA" and decodes the part after the
        // first comma. Input without a comma makes the [1] index throw.
        byte[] bb = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
        // The resize runs only when both export sizes are non-zero, so the single-argument
        // constructor saves the image at its decoded size.
        if (this.exportW != 0 && this.exportH != 0) {
            Bitmap newBitmap = Bitmap.createBitmap(exportW, exportH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            int maxSize = Math.max(this.exportW, this.exportH);
            // The cast keeps the fraction, so 1080 by 1920 gives 0.5625 rather than the integer
            // result 0.
            float scale = this.exportW / (float) this.exportH;
            // Asks CanvasSize.fitCenter for a region with the export aspect ratio inside a square
            // whose side is the larger export size. That region's position and size become the
            // source rectangle.
            CanvasSize canvasSize = CanvasSize.fitCenter(maxSize, maxSize, scale);
            Rect fromRect = new Rect();
            fromRect.left = canvasSize.xInt();
            fromRect.top = canvasSize.yInt();
            fromRect.right = fromRect.left + canvasSize.wInt();
            fromRect.bottom = fromRect.top + canvasSize.hInt();
            Rect toRect = new Rect(0, 0, this.exportW, this.exportH);
            // Copies only the fitted region of the decoded image and scales it to fill the whole
            // export-sized bitmap.
            canvas.drawBitmap(bitmap, fromRect, toRect, null);
            // The decoded bitmap is recycled once it has been drawn, and the export bitmap takes
            // its place for saving.
            BitmapUtil.recycle(bitmap);
            bitmap = newBitmap;
        }
        // The name comes from ExportManager's static counter, giving names like
        // "p5jsSaveTemp3.jpg", which all instances share.
        File p5jsSaveFile = new File(ExportManager.getTempDir(), "p5jsSaveTemp" + ExportManager.p5jsSaveIndex + ".jpg");
        if (FileUtils.saveBitmap(bitmap, p5jsSaveFile.getAbsolutePath(), 100, Bitmap.CompressFormat.JPEG)) {
            // The counter advances only after a successful save, so a failed save leaves the same
            // file name for the next attempt.
            ExportManager.p5jsSaveIndex++;
            Log.e("P5JSTemplateManager", new StringBuilder("saveP5jsBitmap: ").append(ExportManager.p5jsSaveIndex).append("  path: ").append(p5jsSaveFile.getAbsolutePath()).toString());
        }
    }

    /**
     * Receiver for the signals from JavaScript; each method is called on the WebView's background
     * thread.
     */
    public interface WebCallBack {
        void onRenderFinished2();

        void onThumbPicData(String base64);

        void onSaveEnd();

    }

}
