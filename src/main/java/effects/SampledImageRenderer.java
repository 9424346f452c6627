/*
 * Image renderer for a MediaInfo source. It snaps and caps the requested sample size into maxSize,
 * and passes changes to a decoder that already exists.
 */
package effects;

import image.ImageHandler;
import app.render.Layer2;
import app.render.SizeSnapper;
import decode.MediaInfo;

public class SampledImageRenderer extends ImageRenderer {

    protected final MediaInfo source;

    public SampledImageRenderer(ImageHandler host, int targetSize, MediaInfo source) {
        super(host);

        // Rejected early since sizing and decoding both read the source.
        if (source == null) throw new NullPointerException("???");
        this.source = source;
        setSampleSize(targetSize);
    }

    @Override
    protected AsyncGLRenderer createDecoder() {
        return new SingleBitmapGLRenderer(host, maxSize, source);
    }

    @Override
    protected int getWidth() {
        return source.getWidth();
    }

    @Override
    protected int getHeight() {
        return source.getHeight();
    }

    /**
     * Snaps the size with SizeSnapper, then caps it at width*height; a 100x50 source caps it at
     * 5000.
     */
    public void setSampleSize(int sampleSize) {
        if (targetSize == sampleSize) {
            return;
        }

        // 对齐到某些已知尺寸
        targetSize = sampleSize;
        maxSize = SizeSnapper.nearestSize(targetSize);
        maxSize = Math.min(maxSize, source.width * source.height);

        AsyncGLRenderer decoder = getDecoder();
        // Without a decoder, the new maxSize is used when prepare creates one.
        if (decoder != null && decoder.getTargetSize() != maxSize) {
            decoder.setTargetSize(maxSize);

            // The parent is redrawn so the newly sized texture is shown.
            Layer2 parent = getParentGroup();
            if (parent != null) {
                parent.invalidate();
            }
        }
    }
}
