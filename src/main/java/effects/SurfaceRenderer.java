/*
 * Keeps an OES texture, a filter program and a Surface backed by a SurfaceTexture on that texture,
 * so frames drawn into the Surface can be sampled by the program.
 */
package effects;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.filter3.GlFilter;
import app.gl.OesTexture;
import layout.RenderContext;

public abstract class SurfaceRenderer extends AbstractRenderer {

    protected final OesTexture texture = new OesTexture();
    protected final GlFilter program = new GlFilter();
    protected Surface surface;
    protected android.graphics.SurfaceTexture surfaceTexture;

    @Override
    public void onRelease(RenderContext context) {
        tearDown();
    }

    /**
     * Returns at once when the texture is already set up. A failed step tears down everything
     * created so far.
     */
    protected final boolean setUp() {
        if (texture.isInitialized()) {
            return true;
        }
        if (!texture.init(null)) {
            tearDown();
            return false;
        }
        if (!program.init()) {
            tearDown();
            return false;
        }
        //surface for soft decode
        surfaceTexture = new android.graphics.SurfaceTexture(texture.id());
        surface = new Surface(surfaceTexture);
        return true;
    }

    /**
     * Nulls the surface fields so a later setUp creates them again.
     */
    protected final void tearDown() {
        program.destroy();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        texture.destroy();
    }
}
