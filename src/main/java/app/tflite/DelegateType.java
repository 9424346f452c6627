/*
 * Backends the TensorFlow Lite interpreter can run on.
 */
package app.tflite;

public enum DelegateType {
    CPU,
    NNAPI,
    GPU,
}
