/*
 * Base for nodes that belong to at most one container. attachTo refuses a second parent until
 * detach clears the first, and invalidate forwards redraw requests to the parent when one is set.
 */
package app.layer;

import app.render.Layer2;
import layout.RenderContext;

public abstract class LayerNode {
    private LayerContainer parentGroup;

    protected final String tag = getClass().getSimpleName();

    public final void attachTo(LayerContainer parentGroup) {
        if (this.parentGroup != null) {
            throw new IllegalStateException("has attached to " + this.parentGroup + ", can't attach to " + parentGroup);
        }
        this.parentGroup = parentGroup;
    }

    /**
     * Detaching a node that is not attached throws, so calls must pair with attachTo.
     */
    public final void detach() {
        if (this.parentGroup != null) {
            this.parentGroup = null;
        } else {
            throw new IllegalStateException("no layer attached to.");
        }
    }

    protected LayerContainer getParentGroup() {
        return parentGroup;
    }

    public final void invalidate() {
        Layer2 parent = getParentGroup();
        if (parent != null) {
            parent.invalidate();
        }
    }

    public abstract void onRelease(RenderContext context);
}
