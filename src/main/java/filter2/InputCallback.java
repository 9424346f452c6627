package filter2;

import androidx.core.util.Consumer;

import app.gl.Texture;

/**
 * A texture source paired with the action that frees the memory behind it once the receiver is
 * done.
 */
public final class InputCallback {

    public final Consumer<Texture> consumer;

    public final Runnable onRelease;

    public InputCallback(Consumer<Texture> consumer, Runnable onRelease) {
        this.consumer = consumer;
        this.onRelease = onRelease;
    }
}
