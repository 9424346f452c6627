/*
 * Extends a filter group and runs this group's active effect layers over the buffers passed to
 * composeResult. needsOffscreenRender reports whether any effect is active. composeResult chains
 * the effects: the first reads destBuffer, each later one reads the previous output, and the last
 * writes sourceBuffer. Effects are attached, inserted and indexed by unique label as in
 * LayerGroup. With no filter, the size type comes from the last active effect or else is 0.
 */
package app.layer;

import android.util.ArrayMap;
import android.util.Log;

import app.gl.FrameBuffer;
import app.gl.RenderTarget;
import app.gl.Texture;
import app.render.CustomSizeTypeExtraInfo;
import app.render.DebugFlags;
import app.render.FilterGroup;
import app.render.Layer2;
import app.render.TextureSizeCalculator;
import color.SizeSpec;
import effect.BaseEffect;
import effect.RenderInput;
import effects.AbstractRenderer;
import layout.RenderContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Group that merges its child layers and then runs its effect layers over the merged result.
 */
public class MergeLayerGroup extends FilterGroup implements MergeContainer {

    /**
     * Effect layers in render order, exposed only as an unmodifiable view.
     */
    private final List<BaseEffect> layers;
    /**
     * Maps each label to its position in layers, kept current as layers are inserted.
     */
    private final ArrayMap<String, Integer> layerIndexByName;
    private boolean bypass;
    private final List<BaseEffect> extraLayers;

    public MergeLayerGroup(
            RenderContext filterContext) {
        this(new TextureSizeCalculator(), filterContext);
    }

    public MergeLayerGroup(
            TextureSizeCalculator sizeCalculator,
            RenderContext filterContext) {
        super(sizeCalculator, filterContext);
        this.layers = new LinkedList<>();
        this.bypass = false;
        this.layerIndexByName = new ArrayMap<>();
        this.extraLayers = new ArrayList<>();
    }

    /**
     * Same shifting as in LayerGroup: positions at or past index move up one, then a label, if
     * present, maps to index.
     */
    private void registerLayerName(BaseEffect vt, int index) {
        String name = vt.getLabel();
        if (name != null && layerIndexByName.containsKey(name)) {
            throw new RuntimeException("??? " + name);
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
     * Mode of the last active effect, or 0 because this is a MergeContainer.
     */
    @Override
    public int getType() {
        return LayerGroup.resolveSizeType(this);
    }

    /**
     * Releases every effect with the group's context before the base reset.
     */
    @Override
    public void reset() {
        for (BaseEffect vt : layers) {
            vt.onRelease(filterContext);
        }
        super.reset();
    }

    /**
     * True only when the group is not bypassed and at least one effect is neither ignored nor
     * skippable. composeResult throws when none is active, so these two checks must agree.
     */
    @Override
    protected boolean needsOffscreenRender() {
        if (bypass) {
            return false;
        }
        if (layers.isEmpty()) {
            return false;
        }
        for (BaseEffect vt : layers) {
            if (vt.isIgnored() || vt.canSkip()) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public Texture getTarget() {
        return null;
    }


    /**
     * Both branches delegate to the base merge with the same arguments; when
     * DebugFlags.debugRenderSpeed is set, the time taken is logged.
     */
    @Override
    protected void mergeTextures(
            RenderContext context,
            RenderTarget output,
            Texture source,
            Texture mask,
            int layerIndex,
            int targetSizeType) {
        long start = DebugFlags.debugRenderSpeed ?
                System.currentTimeMillis() : 0;
        Layer2 layer = getChildAt(layerIndex);
        if (layer instanceof LayerContainer) {
            ((LayerContainer) layer).getTarget();
            super.mergeTextures(context,
                    output, source, mask, layerIndex, targetSizeType);
        } else {
            super.mergeTextures(context,
                    output, source, mask, layerIndex, targetSizeType);
        }
        if (DebugFlags.debugRenderSpeed) {
            Log.e(tag, "onMergeRender:"
                    + " debugRenderSpeed "
                    + getDebugName()
                    + " cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public List<BaseEffect> getLayers() {
        return Collections.unmodifiableList(layers);
    }

    /**
     * Counts active effects so the chain knows its last link, and throws on zero, the case
     * needsOffscreenRender declines.
     */
    @Override
    protected void composeResult(
            FrameBuffer sourceBuffer,
            FrameBuffer destBuffer) {
        int extraEffectSize = 0;
        if (!isBypassed()) {
            for (BaseEffect vt : layers) {
                if (vt.isIgnored() || vt.canSkip()) {
                    continue;
                }
                extraEffectSize++;
            }
        }
        int layerSize = layers.size();

        if (extraEffectSize == 0) {
            throw new RuntimeException("???如果为0不应该进入这个方法");
        }
        SizeSpec sizeSpec = SizeSpec.begin(false);
        // With one active effect, it reads destBuffer and writes straight into sourceBuffer. Its
        // mode must equal getType, which holds because getType picks that same last active effect
        // when the group is not bypassed.
        if (extraEffectSize == 1) {
            for (int i = 0; i < layerSize; i++) {
                BaseEffect vt = layers.get(i);
                if (vt.isIgnored() || vt.canSkip()) {
                    continue;
                }
                if (vt.getMode() != getType()) {
                    throw new RuntimeException("??? getInnerRenderSizeType()的返回值决定了最后一个oe的outputSizeType一定刚好是本LayerGroup的innerRenderSizeType");
                }
                RenderInput input = RenderInput.create(
                        vt.getMode(),
                        sourceBuffer,
                        null);
                // The second input, named output, is the one read from: destBuffer with size type
                // 0.
                RenderInput output = RenderInput.create(
                        0,
                        destBuffer,
                        null);
                try {
                    vt.renderNode(filterContext, input, output);
                } finally {
                    sizeSpec.end();
                }
                input.validate();

                setCustomSize(input.getCustomInfo());
                break;
            }
        } else {
            // the first effect reads destBuffer into its own target, the last one writes sourceBuffer
            int listInputSizeType = 0;
            CustomSizeTypeExtraInfo sourceSizeInfo = null;
            FrameBuffer innerTarget = null;
            // i is declared outside the loops so the second loop resumes just after the first
            // active effect; the first loop advances i past it before breaking.
            int i = 0;
            for (; i < layerSize; i++) {
                BaseEffect vt = layers.get(i);
                if (vt.isIgnored() || vt.canSkip()) {
                    continue;
                }
                listInputSizeType = vt.getMode();

                int[] innerTextureWidthHeight = getSizeArray(listInputSizeType);
                // The first active effect renders into a new buffer sized by its own mode.
                innerTarget = filterContext.obtainFrameBuffer(
                        1,
                        innerTextureWidthHeight[0],
                        innerTextureWidthHeight[1],
                        getDebugName() + " onMergeRender " + i);
                RenderInput renderInput = RenderInput.create(
                        vt.getMode(),
                        innerTarget,
                        null);
                RenderInput sourceInput = RenderInput.create(
                        0,
                        destBuffer,
                        null);
                try {
                    vt.renderNode(filterContext, renderInput, sourceInput);
                } finally {
                    sizeSpec.end();
                }
                i++;
                renderInput.validate();

                sourceSizeInfo = renderInput.getCustomInfo();
                break;
            }
            // ie starts at 1 because the first active effect is already rendered. Example with
            // active A, B, C: A reads destBuffer into buffer 1; B reads buffer 1 into buffer 2,
            // and buffer 1 is recycled; C reads buffer 2 and writes sourceBuffer.
            for (int ie = 1; i < layerSize && ie < extraEffectSize; i++) {
                BaseEffect effect = layers.get(i);
                if (effect.isIgnored() || effect.canSkip()) {
                    continue;
                }
                // As in the single case, the last effect must output this group's size type.
                // Afterwards the previous custom-size buffer and the last intermediate buffer are
                // recycled.
                if (ie == extraEffectSize - 1) {
                    if (effect.getMode() != getType()) {
                        throw new RuntimeException("??? getInnerRenderSizeType()的返回值决定了最后一个oe的outputSizeType一定刚好是本LayerGroup的innerRenderSizeType");
                    }
                    RenderInput renderInput = RenderInput.create(
                            effect.getMode(),
                            sourceBuffer,
                            null);
                    RenderInput sourceRenderInput = RenderInput.create(
                            listInputSizeType,
                            innerTarget,
                            sourceSizeInfo);
                    try {
                        effect.renderNode(filterContext, renderInput, sourceRenderInput);
                    } finally {
                        sizeSpec.end();
                    }
                    renderInput.validate();

                    if (sourceSizeInfo != null) {
                        filterContext.recycleFrameBuffer(sourceSizeInfo.frameBuffer);
                    }

                    setCustomSize(renderInput.getCustomInfo());

                    filterContext.recycleFrameBuffer(innerTarget);
                    break;
                }
                // Intermediate effects get a fresh buffer sized by their own mode, which becomes
                // the next input once the consumed one is recycled.
                int[] dstInnerTextureWidthHeight = getSizeArray(effect.getMode());
                FrameBuffer dstFBO = filterContext.obtainFrameBuffer(
                        1,
                        dstInnerTextureWidthHeight[0],
                        dstInnerTextureWidthHeight[1],
                        getDebugName() + " onMergeRender " + i);
                RenderInput renderInput = RenderInput.create(effect.getMode(),
                        dstFBO, null);
                RenderInput sourceRenderInput =
                        RenderInput.create(listInputSizeType,
                                innerTarget,
                                sourceSizeInfo);
                try {
                    effect.renderNode(filterContext, renderInput, sourceRenderInput);
                } finally {
                    sizeSpec.end();
                }
                ie++;
                filterContext.recycleFrameBuffer(innerTarget);
                renderInput.validate();

                listInputSizeType = effect.getMode();
                if (sourceSizeInfo != null) {
                    filterContext.recycleFrameBuffer(sourceSizeInfo.frameBuffer);
                }
                sourceSizeInfo = renderInput.getCustomInfo();

                innerTarget = dstFBO;
            }
        }
    }

    /**
     * The label is checked before attaching, so a duplicate throws with the list unchanged.
     */
    @Override
    public void addLayerAt(int index, BaseEffect layer) {
        String label = layer.getLabel();
        if (label != null && layerIndexByName.containsKey(label)) {
            throw new RuntimeException("??? " + label);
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

    /**
     * There is no filter; resolveSizeType returns 0 for merging containers instead of asking for
     * one.
     */
    @Override
    public AbstractRenderer getFilter() {
        return null;
    }

}
