package app.geometry2;

/**
 * An integer rectangle in pixels (origin and size), such as the viewport a filter draws into.
 */
public class Vec2F {
    public int x;
    public int y;
    public int width;
    public int height;

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
