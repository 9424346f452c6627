/*
 * Decodes the source image by its type at the requested size and, when a usable mask exists, cuts
 * it with the mask's alpha on a Canvas, so the blend is done by the CPU before the result reaches
 * the texture.
 */
package effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.Log;

import image.ImageHandler;
import galtatec.BitmapUtil;
import decode.MediaInfo;

import java.io.IOException;

/**
 * 解决 Texture 混遮罩, 混合全靠 CPU 做像素混合
 */
public class MaskBlendGLRenderer extends AsyncGLRenderer {

    private final MediaInfo source;
    /**
     * 希望在遮罩显示的蒙板
     */
    protected final MediaInfo maskSource;

    private final Paint paint = new Paint();
    /**
     * DST_IN keeps the already drawn image scaled by the mask's alpha.
     */
    private final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public MaskBlendGLRenderer(ImageHandler host, int targetSize, MediaInfo source, MediaInfo maskSource) {
        super(host);

        // Rejected here because every decode reads the source.
        if (source == null) throw new RuntimeException("???");
        this.source = source;
        this.maskSource = maskSource;
        // Queues the first decode as soon as the object is built.
        setTargetSize(targetSize);
    }

    @Override
    protected Bitmap decodeBitmap(int reqSize) {
        Bitmap sourceBm = null;
        {
            final int sourceType = source.type;
            // Type 0 is a file path, 1 an asset path and 2 a resource identifier, each read from
            // path; any other type throws on the handler thread.
            if (sourceType == 0) {
                final String path = source.path;
                sourceBm = BitmapUtil.decodeFileLimit(path, reqSize);
            } else if (sourceType == 1) {
                try {
                    final String assetPath = source.path;
                    sourceBm = BitmapUtil.decodeAssetLimit(assetPath, reqSize);
                } catch (IOException e) {
                    Log.e("ImageTexAsyncGLRenderer", "onRender: ", e);
                }
            } else if (sourceType == 2) {
                try {
                    final String id = source.path;
                    sourceBm = BitmapUtil.decodeResource(id, reqSize);
                } catch (IOException e) {
                    Log.e("ImageTexAsyncGLRenderer", "onRender: ", e);
                }
            } else {
                throw new RuntimeException("TODO");
            }
        }

        final MediaInfo maskInfo = this.maskSource;
        // Returns the plain source, or null when decoding it failed.
        if (maskInfo == null || !maskInfo.hasMask() || sourceBm == null) {
            //门卫判断:
            // 没遮罩,无原始图
            return sourceBm;
        }

        // 遮罩大小, 避免与原始一样大 照成无谓的计算压力
        final Bitmap maskBm = BitmapUtil.decodeFileLimit(maskSource.path, reqSize);
        // Output shares the source's size and config.
        final Bitmap bm = Bitmap.createBitmap(sourceBm.getWidth(), sourceBm.getHeight(), sourceBm.getConfig());
        // A mask that fails to decode leaves the source unmasked.
        if (maskBm == null) {
            //门卫判断:
            // 没遮罩
            return sourceBm;
        }

        try {
            Canvas canvas = new Canvas(bm);
            paint.setXfermode(null);
            // The source is drawn plainly first; the mask is then stretched to the source bounds,
            // so it may be decoded at a different size.
            canvas.drawBitmap(sourceBm, 0, 0, paint);
            paint.setXfermode(maskMode);
            canvas.drawBitmap(maskBm, new Rect(0, 0, maskBm.getWidth(), maskBm.getHeight()), new Rect(0, 0, sourceBm.getWidth(), sourceBm.getHeight()), paint);
            return bm;
        } finally {
            // Both inputs are recycled after the blended copy is returned; only the new bitmap
            // goes to the caller.
            if (!maskBm.isRecycled()) {
                maskBm.recycle();
            }
            if (!sourceBm.isRecycled()) {
                sourceBm.recycle();
            }
        }
    }
}
