/*
 * Template for shader passes that draw a full-screen quad. The final draw calls onDrawStart, runs
 * the base filter's draw, and draws the quad through the attribute that getAttribName names. It
 * then calls onDrawFinished.
 */
package app.gl2;

import app.gl.BaseGlFilter;

public abstract class AbstractRenderer extends BaseGlFilter {

    private final FullScreenQuad quad;

    public AbstractRenderer(String vert, String frag) {
        super(vert, frag);
        quad = FullScreenQuad.create();
    }

    protected abstract void onDrawStart();

    protected abstract void onDrawFinished();

    protected abstract String getAttribName();

    @Override
    public final void draw() {
        onDrawStart();
        super.draw();
        // If the name is not an active attribute, the location is -1 and the quad logs an error
        // instead of drawing.
        int attribLoc = getAttribLocation(getAttribName());
        getQuad().draw(attribLoc);
        onDrawFinished();
    }

    public FullScreenQuad getQuad() {
        return quad;
    }
}
