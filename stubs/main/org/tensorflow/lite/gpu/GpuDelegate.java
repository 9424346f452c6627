package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

/**
 * Stand-in for TensorFlow Lite's GPU delegate (org.tensorflow:tensorflow-lite-gpu, native): there
 * is no GPU here, so models added with it run like any other (see Interpreter).
 */
public class GpuDelegate implements Delegate, AutoCloseable {
    /** Nothing is held on a GPU, so there is nothing to free. */
    @Override
    public void close() {
    }
}
