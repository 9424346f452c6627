/*
 * Sampled image renderer whose decoder also blends the source with a mask, passing maskSource
 * along when the decoder is created in prepare.
 */
package effects;

import image.ImageHandler;
import decode.MediaInfo;

public class MaskedImageRenderer extends SampledImageRenderer {

    protected final MediaInfo maskSource;

    public MaskedImageRenderer(ImageHandler host, int targetSize, MediaInfo source, MediaInfo maskSource) {
        super(host, targetSize, source);

        this.maskSource = maskSource;
    }

    @Override
    protected AsyncGLRenderer createDecoder() {
        return new MaskBlendGLRenderer(host, maxSize, source, maskSource);
    }

}
