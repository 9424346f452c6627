/*
 * Callback interface that receives one value of a generic type.
 */
package app.callback;

public interface ValueCallback<T> {
    void accept(T value);
}
