package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite, whose runtime is
 * native and cannot load on the JVM). It reads the model's flatbuffer for its output tensors and
 * their shapes, refusing a buffer that is not a TFLite model as TFLite does, but it runs no
 * operator: outputs are left at zero, which the pose detectors read as no person found.
 */
public class Interpreter implements AutoCloseable {

    public static class Options {
        int numThreads = -1;
        boolean useNNAPI;
        final List<Delegate> delegates = new ArrayList<>();

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setUseNNAPI(boolean useNNAPI) {
            this.useNNAPI = useNNAPI;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }

    private final List<Tensor> outputs = new ArrayList<>();
    private final int inputCount;
    private boolean closed;

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer b = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        b.rewind();
        if (b.remaining() < 8 || b.get(4) != 'T' || b.get(5) != 'F' || b.get(6) != 'L' || b.get(7) != '3') {
            throw new IllegalArgumentException("The model is not a valid Flatbuffer buffer");
        }
        int root = b.getInt(0);
        int subgraphs = vector(b, field(b, root, 2));
        int subgraph = table(b, subgraphs + 4);
        int tensors = vector(b, field(b, subgraph, 0));
        int inputs = vector(b, field(b, subgraph, 1));
        int outs = vector(b, field(b, subgraph, 2));
        inputCount = b.getInt(inputs);
        for (int i = 0; i < b.getInt(outs); i++) {
            int tensorIndex = b.getInt(outs + 4 + 4 * i);
            int tensor = table(b, tensors + 4 + 4 * tensorIndex);
            int shapeVector = vector(b, field(b, tensor, 0));
            int[] shape = new int[shapeVector < 0 ? 0 : b.getInt(shapeVector)];
            for (int d = 0; d < shape.length; d++) {
                shape[d] = b.getInt(shapeVector + 4 + 4 * d);
            }
            outputs.add(new Tensor(shape));
        }
    }

    /** Position of a table field's value, or -1 when the field is absent. */
    private static int field(ByteBuffer b, int table, int id) {
        int vtable = table - b.getInt(table);
        int vtableSize = b.getShort(vtable) & 0xFFFF;
        int slot = 4 + 2 * id;
        int offset = slot < vtableSize ? b.getShort(vtable + slot) & 0xFFFF : 0;
        return offset == 0 ? -1 : table + offset;
    }

    private static int vector(ByteBuffer b, int fieldPos) {
        return fieldPos < 0 ? -1 : fieldPos + b.getInt(fieldPos);
    }

    private static int table(ByteBuffer b, int offsetPos) {
        return offsetPos + b.getInt(offsetPos);
    }

    public int getOutputTensorCount() {
        return outputs.size();
    }

    public Tensor getOutputTensor(int index) {
        return outputs.get(index);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputMap) {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        if (inputs.length != inputCount) {
            throw new IllegalArgumentException("Wrong number of inputs: " + inputs.length + ", the model has " + inputCount);
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
