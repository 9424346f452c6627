/*
 * Pixel layouts, each carrying a fixed integer id, 1 through 5, via getId.
 */
package app.image;

public enum PixelFormat {
    PIXEL_RGB(1),
    PIXEL_BGR(2),
    PIXEL_GRAY(3),
    PIXEL_RGBA(4),
    PIXEL_BGRA(5);

    private int id;

    PixelFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
