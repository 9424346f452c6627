/*
 * Applies exposure by rendering the input texture into the current ring buffer with the adjustment
 * and returning that buffer's texture. When exposure is exactly 0 the input texture id is returned
 * untouched and no buffer is used.
 */
package app.effects;

import com.dranonix.art.generator.bean.camera.CameraTextureEffectParams;

import app.gl.filter4.ExposureRenderer;
import app.gl.filter4.Releasable;

public class ExposureEffect extends RingBufferEffect {

    protected ExposureRenderer exposureRenderer;

    public ExposureEffect(CameraTextureEffectParams params) {
        super(params);
    }

    @Override
    public int process(int inputTexture) {
        if (this.params.getExposure() != 0.0f) {
            resize(this.width, this.height);
            this.exposureRenderer.applyExposure(inputTexture, this.params.getExposure());
            inputTexture = getOutputTexture();
            // Advancing only after reading the output means the next pass writes into the other
            // buffer and leaves this result intact.
            advanceBuffer();
        }
        return inputTexture;
    }

    @Override
    protected void createRenderer() {
        // Runs from the superclass constructor. The assignment survives because the field has no
        // initializer that would overwrite it afterwards.
        this.exposureRenderer = new ExposureRenderer();
    }

    @Override
    public void release() {
        Releasable renderer = this.exposureRenderer;
        if (renderer != null) {
            renderer.release();
        }
        super.release();
    }
}
