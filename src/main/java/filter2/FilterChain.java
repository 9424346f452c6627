/*
 * Runs a graph of filter nodes as one composite node. Chain inputs are bound to start nodes, and
 * each start node is rendered into a frame buffer from the render context. Finished outputs are
 * then pushed along connections, so downstream nodes render as soon as all their inputs are
 * present. The end node has no targets, so that push skips it and it is rendered last into the
 * caller's target. Callbacks set on the chain are kept only until render forwards them to the
 * bound start nodes, so they must be supplied again for every render; when DebugFlags.debugLog is
 * set the graph is validated first.
 */
package filter2;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.gl.FrameBuffer;
import app.gl.RenderTarget;
import app.render.DebugFlags;
import layout.RenderContext;
import util.CollectionUtils;

public class FilterChain extends FilterChainNode {

    /**
     * Addresses one local input of one inner node. It is stored per chain-level input index, so a
     * callback set on the chain can be forwarded to that input.
     */
    private static class InputSlot {
        InputSlot(FilterChainNode n, int idx) {
            node = n;
            inputIndex = idx;
        }

        FilterChainNode node;
        int inputIndex;

        /**
         * Value equality over the node and the local index, so two slots for the same input
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            InputSlot that = (InputSlot) o;
            return inputIndex == that.inputIndex && CollectionUtils.equals(node, that.node);
        }

        @Override
        public int hashCode() {
            return CollectionUtils.hash(node, inputIndex);
        }
    }

    /**
     * For one node, maps a chain-level input index (key) to the node's local input index (value).
     */
    private static class InputMap extends SparseIntArray {
    }

    /**
     * Every node added to the chain; validation compares its size with the set of nodes reachable
     * from the start nodes.
     */
    private final LinkedList<FilterChainNode> nodes = new LinkedList<>();

    /**
     * Nodes rendered first by render, in the order they were added; only these receive the chain's
     * own inputs.
     */
    private final LinkedList<FilterChainNode> startNodes = new LinkedList<>();

    /**
     * Chain-level input index to the inner node and local index it feeds; its size is the chain's
     * input count.
     */
    private final SparseArray<InputSlot> inputSlots = new SparseArray<>();

    /**
     * Per start node, which chain inputs feed which of its local inputs; render walks this to
     * forward callbacks.
     */
    private final Map<FilterChainNode, InputMap> nodeInputs = new HashMap<>();

    /**
     * End node with no targets; render sizes it to the chain and draws it into the caller's
     * target, so it must be set before rendering.
     */
    private FilterChainNode output;

    public FilterChain(RenderContext r) {
        super(r);
    }

    /**
     * Depth-first walk from the given nodes that records every node reached in nodeSet and
     * requires each node without targets to be endNode. Along each connection it removes from
     * leakInputMap the input indexes the parent feeds on that child. A start node whose unbound
     * input is fed from inside the chain therefore ends up with an empty set.
     */
    private static boolean traverseCheckGraph(List<FilterChainNode> nodes, Set<FilterChainNode> nodeSet, FilterChainNode endNode,
                                              HashMap<FilterChainNode, Set<Integer>> leakInputMap) {
        if (nodes == null || nodes.isEmpty()) {
            Log.e("FilterChain", "traverseCheckGraph: start Nodes empty!");
            return false;
        }

        for (FilterChainNode node : nodes) {
            nodeSet.add(node);
            List<FilterChainNode> children = node.getTargets();
            if (children == null || children.isEmpty()) {
                //ensure end node
                if (node != endNode) {
                    Log.e("FilterChain", "traverseCheckGraph: end node " + endNode + " expected, but " + node + " found!");
                    return false;
                }
            } else {
                for (FilterChainNode child : children) {
                    // Only start nodes with unbound inputs are keys here; removing an index marks
                    // that input as fed by this node.
                    if (leakInputMap.containsKey(child)) {
                        Set<Integer> leakIdx = leakInputMap.get(child);
                        for (int idx : node.getTargetInputIndexes(child)) {
                            leakIdx.remove(idx);
                        }
                    }
                }

                if (!traverseCheckGraph(children, nodeSet, endNode, leakInputMap)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Checks several rules: every start node with inputs has in-range bindings, every chain input
     * is bound, and every reached node without targets is the output. Each unbound, unskipped
     * start-node input must also be fed by a connection, and every added node must be reachable.
     * Example: with chain inputs 0 and 1, a start node A with three inputs bound 0 to 0 and 1 to 2
     * leaves A's input 1 in leakInputMap. If another node connects to A at index 1, the walk
     * empties that set and the check passes.
     */
    private boolean checkChainValid() {
        if (startNodes.isEmpty()) {
            Log.e("FilterChain", "checkChainValid: no start nodes found");
            return false;
        }

        //check global inputs
        int globalInputCnt = getInputCount();

        Set<Integer> globalFlags = new HashSet<>();

        HashMap<FilterChainNode, Set<Integer>> leakInputMap = new HashMap<>();

        //check start nodes local inputs
        for (FilterChainNode node : startNodes) {

            // A nested chain used as a start node is validated with its own bindings first.
            if (node instanceof FilterChain && !((FilterChain) node).checkChainValid()) {
                Log.e("FilterChain", "checkChainValid: " + node + " is instance of IFilterChainNode and checkChainValid fail, see logs");
                return false;
            }

            int inputCount = node.getInputCount();

            //如果没有输入，也可以是最子一个可以跑起的结点
            if (inputCount <= 0) {
                continue;
            }

            //check local inputs
            InputMap map = nodeInputs.get(node);
            if (map == null || map.size() == 0) {
                //全部结点输入都需要connect并bindInput
                Log.e("FilterChain", "checkChainValid: no global input idx found for node " + node);
                return false;
            }

            int localInputCount = node.getInputCount();

            Set<Integer> localFlags = new HashSet<>();

            int entryCnt = map.size();
            for (int i = 0; i < entryCnt; i++) {
                int globalIdx = map.keyAt(i);
                int localIdx = map.valueAt(i);
                // Global indexes must lie in [0, getInputCount()), local ones in [0, the node's
                // input count).
                if (globalIdx < 0 || globalIdx >= globalInputCnt) {
                    Log.e("FilterChain", "checkChainValid: global input idx out of range " + globalIdx + " " + globalInputCnt);
                    return false;
                }

                if (localIdx < 0 || localIdx >= localInputCount) {
                    Log.e("FilterChain", "checkChainValid: local input idx out of range " + localIdx + " " + localInputCount);
                    return false;
                }


                // Collected across all start nodes, so the later count check sees whether every
                // chain input is bound at least once.
                globalFlags.add(globalIdx);

                localFlags.add(localIdx);
            }

            // record local inputs that are neither bound nor skipped
            if (localFlags.size() != localInputCount) {

                Set<Integer> leakIdx = new HashSet<>();
                for (int i = 0; i < localInputCount; i++) {
                    if (!localFlags.contains(i) && !node.isInputSkipped(i)) {
                        leakIdx.add(i);
                    }
                }

                leakInputMap.put(node, leakIdx);
            }
        }

        //ensure all bind global inputs are covered
        if (globalFlags.size() != globalInputCnt) {
            Log.e("FilterChain", "checkChainValid: " + globalInputCnt + " global input count expected, but only " + globalFlags + " found.");
            return false;
        }


        //check start nodes can cover all nodes
        Set<FilterChainNode> visited = new HashSet<>();
        // Walks from the start nodes, fills visited for the reachability check, and removes leaks
        // that inner connections feed.
        if (!traverseCheckGraph(startNodes, visited, output, leakInputMap)) {
            Log.e("FilterChain", "checkChainValid: traverseCheckGraph error, see logs");
            return false;
        }

        // drop nodes whose missing inputs are fed by other nodes of the chain
        if (!leakInputMap.isEmpty()) {
            Set<Map.Entry<FilterChainNode, Set<Integer>>> entrySet = leakInputMap.entrySet();
            Iterator<Map.Entry<FilterChainNode, Set<Integer>>> itr = entrySet.iterator();
            while (itr.hasNext()) {
                if (itr.next().getValue().isEmpty()) {
                    itr.remove();
                }
            }

            // Any index left is a start-node input with no binding, no skip and no feeding node.
            if (!entrySet.isEmpty()) {
                Log.e("FilterChain", "checkChainValid: 开始结点缺少输入 " + entrySet);
                return false;
            }
        }

        // Compared by count: visited holds the distinct nodes reached, nodes holds everything
        // added.
        if (nodes.size() != visited.size()) {
            Log.e("FilterChain", "checkChainValid: some nodes can't be reach from start nodes " + nodes + " " + visited);
            return false;
        }

        return true;
    }

    protected void setOutput(FilterChainNode nodeOutput) {
        this.output = nodeOutput;
    }

    /**
     * Routes chain input nodeGraphInputIdx to input nodeInputIdx of node. It records this by chain
     * index for forwarding callbacks and per node for render and validation. Binding one node to
     * several chain inputs adds entries to the same InputMap.
     */
    protected void bindInput(FilterChainNode node, int nodeInputIdx, int nodeGraphInputIdx) {
        inputSlots.put(nodeGraphInputIdx, new InputSlot(node, nodeInputIdx));
        InputMap map = nodeInputs.get(node);
        if (map == null) {
            map = new InputMap();
        }
        map.put(nodeGraphInputIdx, nodeInputIdx);
        nodeInputs.put(node, map);
    }

    @Override
    public int getInputCount() {
        // Counts distinct bound chain indexes, so it equals the highest index plus one only when
        // the indexes run contiguously from zero.
        return inputSlots.size();
    }

    @Override
    public void setInputCallback(int index, InputCallback callback) {
        super.setInputCallback(index, callback);

        InputSlot slot = inputSlots.get(index, null);
        slot.node.setInputCallback(slot.inputIndex, callback);
    }

    @Override
    public void render(RenderTarget renderTarget) {
        int w = getWidth();
        int h = getHeight();
        // The size must be set first; the output node is later given the same size.
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("outputW->" + w + " outputHeight->" + h);
        }

        // Validation runs only with debug logging on, and it walks the whole graph on each call.
        if (DebugFlags.debugLog && !checkChainValid()) {
            Log.e("FilterChain", "render: graph invalid");
            return;
        }

        if (nodes.isEmpty() || startNodes.isEmpty()) {
            Log.e("FilterChain", "render: chain empty");
            return;
        }

        // Uses the base check: each chain input index below the count needs a callback from
        // setInputCallback.
        if (!isInputReady()) {
            Log.e("FilterChain", "render: input not ready!");
            return;
        }

        int startNodeCnt = startNodes.size();
        for (int i = 0; i < startNodeCnt; i++) {
            FilterChainNode node = startNodes.get(i);

            // A start node with no inputs is a source. It renders straight into a new frame
            // buffer, whose color attachment goes to its targets. The buffer is returned to the
            // renderer when a consumer runs that callback's release action.
            if (node.getInputCount() == 0) {
                FrameBuffer fb = renderer.obtainFrameBuffer(node.getTargetCount(),
                        node.getWidth(), node.getHeight(), "FilterChain render fb aaa " + i);

                node.render(fb);
                node.runAndClearCallbacks();
                node.notifyTargets(new InputCallback(fb::getColorAttachment,
                        () -> releaseGlobalFrame(fb)));
            } else {
                InputMap map = nodeInputs.get(node);

                int mapSzie = map.size();
                for (int j = 0; j < mapSzie; j++) {
                    int globalIdx = map.keyAt(j);
                    int localIdx = map.valueAt(j);
                    // Forwards the chain's callback and checks the node after each one, so the
                    // node renders once its last missing input arrives.
                    node.setInputCallback(localIdx, inputCallbacks.get(globalIdx));
                    if (node.isInputReady() && !node.hasNoTargets()) {
                        FrameBuffer fb = renderer
                                .obtainFrameBuffer(node.getTargetCount(), node.getWidth(), node.getHeight(), "FilterChain render fb bbb " + j);
                        node.render(fb);
                        node.runAndClearCallbacks();
                        node.notifyTargets(new InputCallback(fb::getColorAttachment,
                                () -> releaseLocalFrame(fb)));
                    }

                    // The chain drops its reference; releasing the input is left to the start
                    // node, whose runAndClearCallbacks runs after it renders.
                    inputCallbacks.remove(globalIdx);
                }
            }

        }

        // notifyTargets skipped the output because it has no targets, so it is drawn here into the
        // caller's target. Running its callbacks afterwards releases the frames it consumed.
        output.setSize(getWidth(), getHeight());
        output.render(renderTarget);
        output.runAndClearCallbacks();
    }

    /**
     * Registers a node for validation; start nodes are also rendered first by render. Connections
     * are made separately with connect on the nodes.
     */
    public void addNode(FilterChainNode node, boolean isStart) {
        nodes.add(node);
        if (isStart) {
            startNodes.add(node);
        }
    }

    /**
     * Release action for frames obtained for start nodes; both helpers return the buffer to the
     * renderer.
     */
    private void releaseLocalFrame(FrameBuffer frameBuffer) {
        renderer.releaseFrameBuffer(frameBuffer);
    }

    private void releaseGlobalFrame(FrameBuffer frameBuffer) {
        renderer.releaseFrameBuffer(frameBuffer);
    }

}
