package org.tensorflow.lite;

/** Stand-in for TensorFlow Lite's Tensor: the shape of a model input or output. */
public class Tensor {
    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape;
    }

    public int[] shape() {
        return shape.clone();
    }
}
