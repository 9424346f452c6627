package effect2;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import app.effect.Effect;
import app.effect.EffectHelper;

/**
 * An effect made of a graph of filters (filterChain): each filter draws its inputs (the effect's
 * input texture or other filters' outputs) into a texture of the output size; the end filter's
 * result is drawn over the input at the effect's opacity.
 */
public class ShaderEffect implements Effect {

    /** Builds the graph: which texture feeds which input of which filter, and which filter ends it. */
    public static class FilterChain {
        /** Input slots per filter; a null entry is the effect's input texture. */
        private final Map<BaseFilter, BaseFilter[]> inputs = new HashMap<>();
        private final LinkedHashSet<BaseFilter> filters = new LinkedHashSet<>();
        private BaseFilter end;

        private void link(BaseFilter source, BaseFilter target, int index) {
            filters.add(target);
            BaseFilter[] slots = inputs.get(target);
            if (slots == null) {
                slots = new BaseFilter[Math.max(target.textureCount, 1)];
                inputs.put(target, slots);
            }
            slots[index] = source;
        }

        /** A branch whose first filter takes the effect's input texture. */
        public Branch startWith(BaseFilter filter) {
            link(null, filter, 0);
            return new Branch(filter);
        }

        /** A branch that goes on from the output of a filter already in the graph. */
        public Branch start(BaseFilter filter) {
            filters.add(filter);
            return new Branch(filter);
        }

        public void end(BaseFilter filter) {
            filters.add(filter);
            end = filter;
        }

        public class Branch {
            private final BaseFilter current;

            Branch(BaseFilter current) {
                this.current = current;
            }

            /** The next filter takes this one's output as its first input. */
            public Branch then(BaseFilter next) {
                link(current, next, 0);
                return new Branch(next);
            }

            /** This one's output goes to input index of the given filter. */
            public void connect(BaseFilter target, int index) {
                link(current, target, index);
            }
        }

        /** The filters the end filter depends on, each after its inputs, the end filter last. */
        List<BaseFilter> order() {
            List<BaseFilter> result = new ArrayList<>();
            if (end != null) {
                visit(end, result);
            }
            return result;
        }

        private void visit(BaseFilter filter, List<BaseFilter> result) {
            if (result.contains(filter)) {
                return;
            }
            BaseFilter[] slots = inputs.get(filter);
            if (slots != null) {
                for (BaseFilter source : slots) {
                    if (source != null) {
                        visit(source, result);
                    }
                }
            }
            result.add(filter);
        }
    }

    protected final FilterContext context;
    protected final FilterChain filterChain = new FilterChain();
    private float opacity = 1f;
    private long startTime;
    private long endTime;
    private int framebuffer;
    private final Map<BaseFilter, Integer> outputs = new HashMap<>();
    private int outputTexture;

    public ShaderEffect(FilterContext context) {
        this.context = context;
    }

    /** How much of the effect shows over the input: 0 none, 1 all of it. */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public void setViewport(int width, int height) {
        if (width != context.outputWidth || height != context.outputHeight) {
            releaseTextures();
        }
        context.viewWidth = width;
        context.viewHeight = height;
        context.outputWidth = width;
        context.outputHeight = height;
        for (BaseFilter filter : filterChain.filters) {
            filter.setBoundsFlipped(context, filter.flipped);
        }
    }

    @Override
    public void prepare(Semaphore semaphore) {
        for (BaseFilter filter : filterChain.filters) {
            if (filter.programId == 0) {
                filter.initProgram();
            }
        }
    }

    @Override
    public void setEffect(EffectBean effectBean) {
        if (effectBean == null) {
            return;
        }
        startTime = effectBean.getStartTime();
        endTime = effectBean.getEndTime();
    }

    @Override
    public int getEffectId() {
        return 0;
    }

    /** The input unchanged outside the effect's time range or before it is sized. */
    @Override
    public int renderFrame(int inputTextureId, long timeUs) {
        boolean active = endTime <= startTime || (timeUs >= startTime && timeUs <= endTime);
        List<BaseFilter> order = filterChain.order();
        if (!active || order.isEmpty() || context.outputWidth <= 0 || context.outputHeight <= 0) {
            return inputTextureId;
        }
        if (framebuffer == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
        }
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        BaseFilter last = order.get(order.size() - 1);
        for (BaseFilter filter : order) {
            if (filter == last) {
                break;
            }
            Integer texture = outputs.get(filter);
            if (texture == null) {
                texture = newTexture();
                outputs.put(filter, texture);
            }
            attach(texture);
            filter.draw(inputsOf(filter, inputTextureId));
        }
        if (outputTexture == 0) {
            outputTexture = newTexture();
        }
        // The input is copied into the output first, then the end filter is drawn over it at the
        // effect's opacity.
        attach(inputTextureId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, context.outputWidth, context.outputHeight);
        attach(outputTexture);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendColor(0f, 0f, 0f, opacity);
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        last.draw(inputsOf(last, inputTextureId));
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        return outputTexture;
    }

    private int[] inputsOf(BaseFilter filter, int inputTextureId) {
        BaseFilter[] slots = filterChain.inputs.get(filter);
        if (slots == null) {
            return new int[]{inputTextureId};
        }
        int[] textures = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            textures[i] = slots[i] == null ? inputTextureId : outputs.get(slots[i]);
        }
        return textures;
    }

    private void attach(int texture) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
    }

    private int newTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, context.outputWidth, context.outputHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    private void releaseTextures() {
        for (int texture : outputs.values()) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        outputs.clear();
        if (outputTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = 0;
        }
    }

    @Override
    public void applyEffect(EffectBean effectBean, long progress) {
        EffectHelper.applyEffect(this, effectBean, progress);
    }

    @Override
    public void release() {
        releaseRes();
        for (BaseFilter filter : filterChain.filters) {
            filter.destroy();
        }
    }

    @Override
    public void releaseRes() {
        releaseTextures();
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
    }
}
