package encode;

import android.os.Bundle;
import android.util.Log;

import app.gl.BaseGlFilter;
import app.gl.RenderTarget;
import app.gl.Texture;
import filter2.FilterChainNode;
import filter2.InputCallback;
import layout.RenderContext;

/**
 * A render-graph node around one filter. The bundle maps each sampler name of the filter's shader
 * to the node input that feeds it (e.g. "inputImageTexture" -> 0); render binds those inputs and
 * draws the filter into the target.
 */
public class FilterWrapper<T extends BaseGlFilter> extends FilterChainNode {
    private final T filter;
    private final Bundle textureInputs;

    public FilterWrapper(RenderContext renderContext, T filter, Bundle textureInputs) {
        super(renderContext);
        this.filter = filter;
        this.textureInputs = textureInputs;
    }

    public T getFilter() {
        return filter;
    }

    @Override
    public int getInputCount() {
        return textureInputs.size();
    }

    @Override
    public void render(RenderTarget renderTarget) {
        if (!filter.ensureInitialized()) {
            Log.e(name, "render: program not created");
            return;
        }
        filter.use();
        for (String sampler : textureInputs.keySet()) {
            InputCallback input = inputCallbacks.get(textureInputs.getInt(sampler), null);
            Texture texture = input == null ? null : input.consumer.get();
            if (texture != null) {
                filter.bindTexture(sampler, texture);
            }
        }
        if (renderTarget != null) {
            filter.setViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
        } else {
            filter.setViewport(0, 0, getWidth(), getHeight());
        }
        filter.configure(renderTarget);
        filter.reset();
    }

    /**
     * Frees the inputs held for this frame and the filter's program.
     */
    @Override
    public void recycle() {
        super.recycle();
        filter.destroy();
    }
}
