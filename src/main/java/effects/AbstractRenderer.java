/*
 * Base for layer nodes that draw into a render target with optional horizontal and vertical flips
 * and an alpha; subclasses implement render, and the strict-wait flag starts true.
 */
package effects;

import app.gl.RenderTarget;
import app.layer.LayerNode;
import layout.RenderContext;

public abstract class AbstractRenderer extends LayerNode {
    private boolean strictWait = true;

    public final int getMode() {
        return 0;
    }

    public abstract void render(RenderContext context, RenderTarget dst, boolean flipHorizontal, boolean flipVertical, float alpha);

    public boolean isStrictWait() {
        return strictWait;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "strictWaitTargetAreaDecoded=" + strictWait +
                '}';
    }
}
