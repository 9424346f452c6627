/*
 * Base of every filter graph node. It holds a size, outgoing connections to target nodes with the
 * input index each feeds, and the input callbacks received so far. A node is ready when every
 * input index has a callback or is skipped. notifyTargets hands a finished texture to each target
 * and recursively renders the targets that become ready and have targets of their own, each into a
 * fresh frame buffer. After each such render, the node's input callbacks run to release their
 * frames.
 */
package filter2;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.gl.FrameBuffer;
import app.gl.RenderTarget;
import layout.RenderContext;
import util.SparseArrayUtil;

public abstract class FilterChainNode {

    protected final RenderContext renderer;

    /**
     * Keyed by local input index; each entry is released by runAndClearCallbacks.
     */
    protected final SparseArray<InputCallback> inputCallbacks = new SparseArray<>();

    protected final String name = getClass().getSimpleName();

    private int width, height;
    /**
     * targets and targetInputIndexes run in parallel: the node at position i in targets receives
     * output on input targetInputIndexes[i], and the same target may appear more than once.
     */
    private final List<FilterChainNode> targets = new ArrayList<>();
    private final SparseIntArray targetInputIndexes = new SparseIntArray();

    private final SparseBooleanArray skippedInputs = new SparseBooleanArray();

    public FilterChainNode(RenderContext renderContext) {
        this.renderer = Objects.requireNonNull(renderContext);
    }

    public abstract int getInputCount();

    public void connect(FilterChainNode target, int index) {
        targets.add(target);
        int lastIdx = targets.size() - 1;
        targetInputIndexes.put(lastIdx, index);
    }

    public abstract void render(RenderTarget renderTarget);

    public void recycle() {
        runAndClearCallbacks();
    }

    private void releaseFrame(FrameBuffer frameBuffer) {
        renderer.releaseFrameBuffer(frameBuffer);
    }

    private static void runCallback(InputCallback callback) {
        if (callback.onRelease != null) {
            callback.onRelease.run();
        }
    }

    /**
     * Collects every input index this node feeds on target, one per connection, comparing nodes by
     * identity.
     */
    List<Integer> getTargetInputIndexes(FilterChainNode target) {
        List<Integer> tmp = new ArrayList<>();

        int cnt = targets.size();
        for (int i = 0; i < cnt; i++) {
            FilterChainNode n = this.targets.get(i);
            if (n == target) {
                tmp.add(targetInputIndexes.get(i));
            }
        }

        return tmp;
    }

    List<FilterChainNode> getTargets() {
        return targets;
    }

    /**
     * With zero inputs this returns true.
     */
    public boolean isInputReady() {
        int cnt = getInputCount();

        for (int i = 0; i < cnt; i++) {
            //如果callback缺失，且当前索引输入未被skip掉
            if (inputCallbacks.get(i, null) == null && !isInputSkipped(i)) {
                return false;
            }
        }

        return true;
    }

    boolean hasNoTargets() {
        return targets.isEmpty();
    }

    boolean isInputSkipped(int index) {
        return skippedInputs.get(index, false);
    }

    // hands the output to every target and renders the targets whose inputs are complete
    void notifyTargets(InputCallback inputCallback) {
        List<FilterChainNode> currentNode = getTargets();

        int len = currentNode.size();
        for (int i = 0; i < len; i++) {
            FilterChainNode target = currentNode.get(i);
            // Every target receives the same callback object.
            target.setInputCallback(targetInputIndexes.get(i), inputCallback);
            // Targets that have no targets of their own, such as a chain's output, only store the
            // input and are rendered by their owner.
            if (target.isInputReady() && !target.hasNoTargets()) {
                FrameBuffer fb = renderer.obtainFrameBuffer(target.getTargetCount(), target.getWidth(), target.getHeight(),
                        "FilterChainNode notifyTargetsInputAvailable fb");
                target.render(fb);
                target.runAndClearCallbacks();
                target.notifyTargets(new InputCallback(fb::getColorAttachment,
                        () -> releaseFrame(fb)));
            }
        }
    }

    public void setInputCallback(int index, InputCallback callback) {
        inputCallbacks.put(index, callback);
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Runs each onRelease, then empties the map, so the node is not ready again until new inputs
     * arrive.
     */
    void runAndClearCallbacks() {
        SparseArrayUtil.forEach(inputCallbacks, FilterChainNode::runCallback);
        inputCallbacks.clear();
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Passed as the count argument when a frame buffer is obtained for this node.
     */
    final int getTargetCount() {
        return targets.size();
    }
}
