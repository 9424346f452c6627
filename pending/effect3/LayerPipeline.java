/*
 * Runs a layered effect stack over a frame. The input is copied into bgBuffer and passed through
 * the chain of background filters. The result is blended with the mask and the original frame into
 * prosBuffer, passed through the chain of foreground filters, and finally drawn by the base filter
 * with no target buffer. Layers are sorted into the two chains once, at construction, by their
 * layer name. Filters whose layer names a resource are also indexed by it, so setFilterParam can
 * feed them a texture id between frames.
 */
package effect3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.filter2.GlFilter;
import app.filter2.TextureBlendFilter;
import app.gl4.FrameBuffer;
import com.weltetec.ce.config.LayerRes;
import core.Effect;
import app.gl3.GlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerPipeline implements Effect {
    private static final String TAG = "xb.k";
    private final Context context;
    private final List<LayerRes> layers;

    private final GlFilter baseFilter = new GlFilter();
    protected FrameBuffer bgBuffer;
    private final List<EffectFilter> bgFilters = new ArrayList<>();

    private final TextureBlendFilter blendFilter = new TextureBlendFilter();
    protected FrameBuffer prosBuffer;
    private final List<EffectFilter> prosFilters = new ArrayList<>();

    /**
     * Maps a resource name to its filter; a later layer with the same resource replaces the
     * earlier entry.
     */
    private final Map<String, EffectFilter> filtersByRes = new HashMap<>();


    public LayerPipeline(Context context, List<LayerRes> layerRes) {
        this.context = context;
        this.layers = layerRes;
        initFilters();
    }

    private void initFilters() {
        if (layers != null && layers.size() > 0) {
            for (LayerRes layer : layers) {
                EffectFilter filter = new EffectFilter(context, layer.getEffectConfig());
                // A layer with any other name joins neither chain, yet still gets a filter and, if
                // it names a resource, a map entry.
                switch (layer.getLayerName()) {
                    case "BACKGROUND":
                        bgFilters.add(filter);
                        break;
                    case "PROSPECTS":
                        prosFilters.add(filter);
                        break;
                }

                if (!TextUtils.isEmpty(layer.getRes())) {
                    filtersByRes.put(layer.getRes(), filter);
                }
            }
        }

        Log.e(TAG, "init: bgFilters" + bgFilters);
        Log.e(TAG, "init: prosFilters" + prosFilters);

        // The buffers are created even when no layers were given, so render can still copy and
        // blend the frame.
        bgBuffer = new FrameBuffer();
        prosBuffer = new FrameBuffer();
    }

    @Override
    public void render(int texId, long timestamp, int width, int height, int maskId) {
        // Holds the output of the last filter run. It is read only when the matching chain is
        // non-empty, so the -1 start value is never drawn.
        int lastTexId = -1;
        // base pass: render the input texture into bgBuffer
        bgBuffer.setSize(width, height);
        GlUtils.bindFrameBuffer(0);
        baseFilter.prepare();
        baseFilter.use();
        baseFilter.setViewport(0, 0, width, height);
        baseFilter.draw(bgBuffer, null, null, texId, timestamp);
        baseFilter.onDraw();
        baseFilter.unuse();
        bgBuffer.unbind();

        // bg filters
        if (bgFilters.size() > 0) {
            // Each filter reads the previous filter's output: the first takes bgBuffer's texture
            // and the rest take lastTexId.
            for (int i = 0; i < bgFilters.size(); i++) {
                EffectFilter filter = bgFilters.get(i);
                if (i == 0) {
                    lastTexId = filter.render(bgBuffer.getTexture(), timestamp, width, height, null, null);
                } else {
                    lastTexId = filter.render(lastTexId, timestamp, width, height, null, null);
                }
            }
        }

        // mid effect blend
        prosBuffer.setSize(width, height);
        blendFilter.prepare();
        blendFilter.use();
        // The mask goes in as the second texture and the untouched input texId as an extra
        // texture, while the primary input is the background result.
        blendFilter.setSecondTexture(maskId);
        blendFilter.setTextureId(texId);
        blendFilter.setViewport(0, 0, width, height);
        if (bgFilters.size() > 0) {
            blendFilter.draw(prosBuffer, null, null, lastTexId, timestamp);
        } else {
            blendFilter.draw(prosBuffer, null, null, bgBuffer.getTexture(), timestamp);
        }
        blendFilter.onDraw();
        blendFilter.unuse();
        prosBuffer.unbind();

        // prospects filters
        if (prosFilters.size() > 0) {
            for (int i = 0; i < prosFilters.size(); i++) {
                EffectFilter filter = prosFilters.get(i);
                if (i == 0) {
                    lastTexId = filter.render(prosBuffer.getTexture(), timestamp, width, height, null, null);
                } else {
                    lastTexId = filter.render(lastTexId, timestamp, width, height, null, null);
                }
            }
        }

        baseFilter.prepare();
        baseFilter.use();
        baseFilter.setViewport(0, 0, width, height);
        // With no foreground filters, lastTexId may still hold the background chain's output, so
        // prosBuffer's texture is drawn instead.
        if (prosFilters.size() > 0) {
            baseFilter.draw(null, null, null, lastTexId, timestamp);
        } else {
            baseFilter.draw(null, null, null, prosBuffer.getTexture(), timestamp);
        }
        baseFilter.onDraw();
        baseFilter.unuse();
    }

    /**
     * Sets the second-texture id of the filter registered under res; an unknown res is ignored.
     */
    public void setFilterParam(String res, int param) {
        EffectFilter filter = filtersByRes.get(res);
        if (filter != null) {
            filter.setTargetId(param);
        }
    }

    @Override
    public void onDestroy() {
        for (EffectFilter filter : bgFilters) {
            filter.release();
        }
        for (EffectFilter filter : prosFilters) {
            filter.release();
        }

        if (bgBuffer != null) {
            bgBuffer.release();
        }
        if (prosBuffer != null) {
            prosBuffer.release();
        }
        baseFilter.destroy();
        blendFilter.destroy();
    }
}
