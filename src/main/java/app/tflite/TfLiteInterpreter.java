/*
 * Wraps a TensorFlow Lite interpreter with an optional GPU delegate and stores the context, model
 * path and delegate choice at construction. close shuts both down and sets them to null, so a
 * second close does nothing.
 */
package app.tflite;

import android.content.Context;

import org.tensorflow.lite.gpu.GpuDelegate;

public class TfLiteInterpreter implements AutoCloseable {

    private org.tensorflow.lite.Interpreter tfliteInterpreter;
    private GpuDelegate gpuDelegate;
    private Context context;
    private String modelPath;
    private DelegateType delegate;
    private long nativeHandle = -1L;
    private int threadCount = 4;

    public TfLiteInterpreter(Context context, String modelPath, DelegateType delegate) {
        this.context = context;
        this.modelPath = modelPath;
        this.delegate = delegate;
    }

    @Override
    public void close() throws Exception {
        // The interpreter is closed before the GPU delegate, since a delegate must outlive any
        // interpreter that uses it.
        if (tfliteInterpreter != null) {
            tfliteInterpreter.close();
            tfliteInterpreter = null;
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }
}
