/*
 * Decoder that loads one bitmap from a file path, asset path or resource identifier, chosen by the
 * source's type code, and returns it unchanged.
 */
package effects;

import android.graphics.Bitmap;
import android.util.Log;

import image.ImageHandler;
import galtatec.BitmapUtil;
import decode.MediaInfo;

import java.io.IOException;

public class SingleBitmapGLRenderer extends AsyncGLRenderer {

    private final MediaInfo source;

    public SingleBitmapGLRenderer(ImageHandler host, int targetSize, MediaInfo source) {
        super(host);

        // Rejected at construction since decodeBitmap reads it.
        if (source == null) throw new RuntimeException("???");
        this.source = source;
        setTargetSize(targetSize);
    }

    @Override
    protected Bitmap decodeBitmap(int reqSize) {
        final int sourceType = this.source.type;
        if (sourceType == 0) {
            final String path = this.source.path;
            return BitmapUtil.decodeFileLimit(path, reqSize);
        } else if (sourceType == 1) {
            try {
                final String assetPath = this.source.path;
                return BitmapUtil.decodeAssetLimit(assetPath, reqSize);
            } catch (IOException e) {
                Log.e("ImageTexAsyncGLRenderer", "onRender: ", e);
            }
        } else if (sourceType == 2) {
            try {
                final String id = this.source.path;
                return BitmapUtil.decodeResource(id, reqSize);
            } catch (IOException e) {
                Log.e("ImageTexAsyncGLRenderer", "onRender: ", e);
            }
        } else {
            throw new RuntimeException("TODO");
        }

        return null;
    }
}
