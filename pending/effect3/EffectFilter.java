/*
 * Wraps one configured filter, plus an optional blend filter, as a single render step that takes a
 * texture id and returns the id of the texture holding its result. The constructor builds both
 * filters and two framebuffers once. render runs the main filter into buffer and, when the config
 * names a blend mode, runs a second pass into blendBuffer. release frees all of them. The target
 * id set beforehand is passed to the main filter as its second texture on every render.
 */
package effect3;

import android.content.Context;

import control.FilterFactory;
import app.filter2.Filter;
import app.filter2.OpacityFilter;
import glutil.FloatBuffers;
import app.gl4.FrameBuffer;
import com.weltetec.ce.config.EffectConfig;

public class EffectFilter {
    private Context context;
    protected EffectConfig config;
    protected Filter filter;
    protected OpacityFilter blendFilter;

    protected FrameBuffer buffer;
    protected FrameBuffer blendBuffer;

    /**
     * Texture id handed to the main filter as its second input; it stays -1 until setTargetId is
     * called.
     */
    protected int targetId = -1;


    public EffectFilter(Context context, EffectConfig config) {
        this.context = context;
        this.config = config;
        setup();
    }

    private void setup() {
        filter = FilterFactory.createFilter(context, config);
        // A blend mode of -1 means no blend pass, so blendFilter stays null; render checks the
        // same condition before touching it.
        if (config.getBlendMode() != -1) {
            blendFilter = FilterFactory.createBlendFilter(config.getBlendMode());
            blendFilter.applyParams(config.getBlendModeParam());
        }

        buffer = new FrameBuffer();
        blendBuffer = new FrameBuffer();
    }

    /**
     * Returns the input id unchanged when no filter was built. Otherwise the id is the texture of
     * one of this object's own framebuffers, which the next call draws over.
     */
    public int render(int texId, long timestamp, int width, int height, float[] vertexMatrix, float[] textureMatrix) {
        if (vertexMatrix == null) {
            vertexMatrix = FloatBuffers.IDENTITY;
        }
        if (textureMatrix == null) {
            textureMatrix = FloatBuffers.IDENTITY;
        }

        if (filter != null) {
            buffer.setSize(width, height);
            filter.prepare();
            filter.use();
            filter.setViewport(0, 0, width, height);
            filter.setSecondTexture(targetId);
            filter.draw(buffer, textureMatrix, vertexMatrix, texId, timestamp);
            filter.onDraw();
            filter.unuse();
            buffer.unbind();

            if (config.getBlendMode() != -1) {
                blendBuffer.setSize(width, height);
                blendFilter.prepare();
                blendFilter.use();
                blendFilter.setViewport(0, 0, width, height);
                // The blend pass draws the original input texId and takes the main filter's output
                // as its second texture, so the blend sees both the untouched and the filtered
                // frame.
                blendFilter.setSecondTexture(buffer.getTexture());
                blendFilter.draw(blendBuffer, textureMatrix, vertexMatrix, texId, timestamp);
                blendFilter.onDraw();
                blendFilter.unuse();
                blendBuffer.unbind();

                return blendBuffer.getTexture();
            }

            texId = buffer.getTexture();
        }
        return texId;
    }

    public void release() {
        if (buffer != null) {
            buffer.release();
        }
        if (blendBuffer != null) {
            blendBuffer.release();
        }
        if (blendFilter != null) {
            blendFilter.destroy();
        }
        if (filter != null) {
            filter.destroy();
        }
    }

    public void setTargetId(int textureId) {
        this.targetId = textureId;
    }

}
