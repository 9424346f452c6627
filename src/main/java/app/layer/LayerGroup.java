/*
 * Renders a filter into a frame buffer, then chains the group's active effect layers so that each
 * one reads the previous output and the last one writes into the caller's buffer. Effects marked
 * ignored or skippable are passed over throughout. When none remain, or the group is bypassed, the
 * filter draws straight into the target. Inserted effects are attached to this group and, when
 * labelled, indexed by label so that labels stay unique. The size type reported by getType comes
 * from the last active effect, else from the filter.
 */
package app.layer;

import android.util.ArrayMap;

import app.gl.FrameBuffer;
import app.render.BaseLayer;
import app.render.CustomSizeTypeExtraInfo;
import app.render.TextureSizeCalculator;
import color.SizeSpec;
import effect.BaseEffect;
import effect.RenderInput;
import effects.AbstractRenderer;
import layout.RenderContext;
import app.gl.Texture;
import util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Layer whose content is drawn by a filter and then passed through its effect layers in order.
 */
public class LayerGroup extends BaseLayer implements LayerContainer {


    /**
     * Effect layers in render order; callers only ever receive an unmodifiable view of this list.
     */
    private final List<BaseEffect> layers;
    /**
     * Maps each label to its position in layers; registerLayerName shifts positions when a layer
     * is inserted before them.
     */
    private final ArrayMap<String, Integer> layerIndexByName;
    /**
     * When true, drawFrame and getType ignore every effect layer.
     */
    private boolean bypass;
    private AbstractRenderer filter;
    private final List<BaseEffect> extraLayers;

    public LayerGroup(
            RenderContext filterContext,
            AbstractRenderer filter) {
        this(new TextureSizeCalculator(), filterContext, filter);
    }

    /**
     * setFilter runs last so the filter attaches to a fully built group; a null filter leaves the
     * field null.
     */
    public LayerGroup(
            TextureSizeCalculator sizeCalculator,
            RenderContext filterContext,
            AbstractRenderer filter) {
        super(sizeCalculator, filterContext);
        this.layers = new LinkedList<>();
        this.bypass = false;
        this.layerIndexByName = new ArrayMap<>();
        this.extraLayers = new ArrayList<>();
        setFilter(filter);
    }

    /**
     * Shifts every recorded position at or past index up by one, then maps the new label to index.
     * Example: a at 0 and b at 1, inserting c at 1 moves b to 2 and maps c to 1. An unlabelled
     * layer still shifts the others but is not recorded.
     */
    private void registerLayerName(BaseEffect vt, int index) {
        String name = vt.getLabel();
        if (name != null && layerIndexByName.containsKey(name)) {
            throw new RuntimeException("???" + name);
        }

        for (Map.Entry<String, Integer> entry : layerIndexByName.entrySet()) {
            Integer integer = entry.getValue();
            if (integer >= index) {
                layerIndexByName.put(entry.getKey(), integer + 1);
            }
        }
        if (name == null) {
            return;
        }
        layerIndexByName.put(vt.getLabel(), index);
    }

    /**
     * Detaches and releases the current filter with this group's context before clearing the
     * field, so setFilter can attach a replacement.
     */
    private void detachFilter() {
        if (filter != null) {
            filter.detach();
            filter.onRelease(filterContext);
            filter = null;
        }
    }

    /**
     * Scans from the end for the last effect that is neither ignored nor skippable and returns its
     * mode. If the container is bypassed or has no active effect, a merging container reports 0
     * and any other container reports its filter's mode. MergeLayerGroup shares this method.
     */
    static int resolveSizeType(LayerContainer container) {
        if (!container.isBypassed()) {
            List<BaseEffect> list = container.getLayers();
            for (int i = list.size() - 1; i >= 0; i--) {
                BaseEffect vt = list.get(i);
                if (vt.isIgnored() || vt.canSkip()) {
                    continue;
                }
                return vt.getMode();
            }
        }
        if (container instanceof MergeContainer) {
            return 0;
        }
        return container.getFilter().getMode();
    }

    private Boolean hasFilter() {
        return filter != null;
    }

    @Override
    public int getType() {
        return resolveSizeType(this);
    }

    /**
     * Releases the filter and every effect with the group's context before the base reset; the
     * filter stays attached.
     */
    @Override
    public void reset() {
        if (filter != null) {
            filter.onRelease(filterContext);
        }
        for (BaseEffect vt : layers) {
            vt.onRelease(filterContext);
        }
        super.reset();
    }

    /**
     * Counts active effects first so the chain below knows which effect is last and must write
     * into src instead of a new buffer.
     */
    @Override
    protected void drawFrame(RenderContext context,
                             FrameBuffer src) {
        int extraEffectSize = 0;
        if (!isBypassed()) {
            for (BaseEffect vt : layers) {
                if (isBypassed()) {
                    break;
                }
                if (vt.isIgnored() || vt.canSkip()) {
                    continue;
                }
                extraEffectSize++;
            }
        }
        // With no active effect the filter draws straight into src.
        if (extraEffectSize == 0) {
            renderFilter(context, src);
        } else {
            // the filter renders offscreen first, then each effect consumes the previous output
            int outInnerSizeType = filter != null ?
                    filter.getMode() : getType();
            // The filter's output buffer is sized by the filter's own mode, or by getType when
            // there is no filter.
            int[] innerTextureWidthHeight = getSizeArray(outInnerSizeType);
            FrameBuffer innerTarget = context.obtainFrameBuffer(
                    1,
                    innerTextureWidthHeight[0],
                    innerTextureWidthHeight[1],
                    getDebugName() + " onRender srcETarget");
            renderFilter(context, innerTarget);
            int listInputSizeType = filter != null ? filter.getMode() : getType();
            int layerSize = layers.size();
            // Custom size info from the previous effect; it rides along with the next input, and
            // its frame buffer is recycled once consumed.
            CustomSizeTypeExtraInfo sourceSizeInfo = null;
            // Every renderNode call below is followed by sizeSpec.end in a finally block, even
            // when the effect throws.
            SizeSpec sizeSpec = SizeSpec.begin(false);
            // i walks all layers and ie counts the active effects already rendered. Example: for
            // [A, ignored B, C], extraEffectSize is 2; A renders into a new buffer, B is passed
            // over, and C, the last, writes into src.
            for (int i = 0, ie = 0; i < layerSize && ie < extraEffectSize; i++) {
                BaseEffect effect = layers.get(i);
                if (effect.isIgnored() || effect.canSkip()) {
                    continue;
                }
                // The last active effect reads the previous output and writes src. Afterwards the
                // intermediate buffer and any earlier custom-size buffer are recycled, and its
                // custom info becomes this layer's custom size.
                if (ie == extraEffectSize - 1) {
                    RenderInput renderInput = RenderInput.create(
                            effect.getMode(),
                            src,
                            null);
                    RenderInput sourceInput = RenderInput.create(
                            listInputSizeType,
                            innerTarget,
                            sourceSizeInfo);
                    try {
                        effect.renderNode(context, renderInput, sourceInput);
                    } finally {
                        sizeSpec.end();
                    }
                    context.recycleFrameBuffer(innerTarget);
                    renderInput.validate();

                    if (sourceSizeInfo != null) {
                        context.recycleFrameBuffer(sourceSizeInfo.frameBuffer);
                    }
                    sourceSizeInfo = renderInput.getCustomInfo();
                    setCustomSize(sourceSizeInfo);
                    break;
                }
                // Intermediate effects get a fresh buffer sized by their own mode, which becomes
                // the next effect's input.
                int[] dstInnerTextureWidthHeight = getSizeArray(effect.getMode());
                FrameBuffer dstFBO = context.obtainFrameBuffer(
                        1,
                        dstInnerTextureWidthHeight[0],
                        dstInnerTextureWidthHeight[1],
                        getDebugName() + " onRender oeTarget");
                RenderInput renderInput = RenderInput.create(effect.getMode(),
                        dstFBO, null);
                RenderInput sourceRenderInput =
                        RenderInput.create(listInputSizeType,
                                innerTarget,
                                sourceSizeInfo);
                try {
                    effect.renderNode(context, renderInput, sourceRenderInput);
                } finally {
                    sizeSpec.end();
                }
                ie++;
                // The consumed input is recycled only after renderNode returns; the next input's
                // size type then follows this effect's mode.
                context.recycleFrameBuffer(innerTarget);
                renderInput.validate();

                listInputSizeType = effect.getMode();
                if (sourceSizeInfo != null) {
                    context.recycleFrameBuffer(sourceSizeInfo.frameBuffer);
                }
                sourceSizeInfo = renderInput.getCustomInfo();

                innerTarget = dstFBO;
            }
        }
    }

    /**
     * Appends at the end of the list through addLayerAt.
     */
    public void addLayer(BaseEffect vt) {
        LayerUtils.appendLayer(this, vt);
    }

    @Override
    public Texture getTarget() {
        return null;
    }

    @Override
    public List<BaseEffect> getLayers() {
        return Collections.unmodifiableList(layers);
    }

    /**
     * A null filter is ignored and the current one is kept. Otherwise the old filter is detached
     * and released before the new one is attached, and the group is invalidated.
     */
    public void setFilter(AbstractRenderer filter) {
        if (filter == null) {
            return;
        }
        detachFilter();
        filter.attachTo(this);
        this.filter = filter;
        invalidate();
    }

    /**
     * Asserts that a filter is present, then draws it into the given buffer with this layer's
     * hidden, locked and scale state.
     */
    protected void renderFilter(RenderContext context,
                                FrameBuffer src) {
        Assert.check(this::hasFilter);
        filter.render(context,
                src,
                isHidden(), isLocked(), getScale());
    }

    /**
     * The label is checked before attaching, so a duplicate label throws with the layer and list
     * unchanged; positions are updated after the insert.
     */
    @Override
    public void addLayerAt(int index, BaseEffect layer) {
        String label = layer.getLabel();
        if (label != null && layerIndexByName.containsKey(label)) {
            throw new RuntimeException("???" + label);
        }
        layer.attachTo(this);
        layers.add(index, layer);
        registerLayerName(layer, index);
        invalidate();
    }

    @Override
    public boolean isBypassed() {
        return bypass;
    }

    @Override
    public AbstractRenderer getFilter() {
        return filter;
    }

}
