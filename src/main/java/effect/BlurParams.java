package effect;

import java.util.concurrent.Semaphore;

import filters2.GaussianBlurPipeline;

/**
 * Gaussian blur of the composed frame ("GPUImageGaussianBlurFilter" layers); the radius in pixels
 * is the blur's sigma.
 */
public class BlurParams extends EffectParams {
    private final float radius;
    private GaussianBlurPipeline pipeline;

    public BlurParams(float radius) {
        this.radius = radius;
    }

    @Override
    public void prepare(Semaphore semaphore) {
        if (pipeline == null) {
            pipeline = new GaussianBlurPipeline();
        }
        pipeline.initIfNeeded();
        pipeline.setSigma(radius);
    }

    @Override
    public int render(int textureId) {
        if (textureId == -1 || width <= 0 || height <= 0) {
            return -1;
        }
        // no blur to apply: the frame stays as it is
        if (radius <= 0f) {
            return textureId;
        }
        prepare(null);
        return pipeline.blur(textureId, width, height);
    }

    @Override
    public void release() {
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
    }
}
