/*
 * Holds four clip-space vertices covering the whole viewport. Each is stored as x, y, z, w with z
 * 0 and w 1. The order is bottom-left, top-left, bottom-right, top-right, so a four-vertex
 * triangle strip fills the screen.
 */
package app.gl2;

public class FullScreenQuad extends Vertex2DBuffer {

    private FullScreenQuad() {
        super(4);
    }

    public static FullScreenQuad create() {
        FullScreenQuad instance = new FullScreenQuad();
        instance.resetToFullScreen();
        return instance;
    }

    /**
     * Can be called again to restore the full-screen corners after setCoords has changed them; it
     * returns this for chaining.
     */
    public FullScreenQuad resetToFullScreen() {
        //vertex
        coords[0] = -1f;
        coords[1] = -1f;
        coords[2] = 0f;
        coords[3] = 1f;

        coords[4] = -1f;
        coords[5] = 1f;
        coords[6] = 0f;
        coords[7] = 1f;

        coords[8] = 1f;
        coords[9] = -1f;
        coords[10] = 0;
        coords[11] = 1f;

        coords[12] = 1f;
        coords[13] = 1f;
        coords[14] = 0f;
        coords[15] = 1f;
        buffer.put(coords).position(0);
        return this;
    }
}
