/*
 * Pairs a supplier of an input texture with an optional action that releases it.
 */
package filter2;

import androidx.core.util.Supplier;

import app.gl.Texture;

public final class InputCallback {

    public final Supplier<Texture> consumer;

    public final Runnable onRelease;

    public InputCallback(Supplier<Texture> consumer, Runnable onRelease) {
        this.consumer = consumer;
        this.onRelease = onRelease;
    }
}
