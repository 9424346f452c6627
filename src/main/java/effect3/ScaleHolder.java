/*
 * Holds a fixed origin point and a scale whose current value is reported relative to the scale it
 * was built with. For example, built with 2 and set to 3, getScale returns 1.5.
 */
package effect3;

import android.graphics.Point;

public class ScaleHolder {
    private Point origin;
    private float base;
    private float current;

    public ScaleHolder(Point o, float scale) {
        base = scale;
        current = scale;
        origin = o;
    }

    public Point getOrigin() {
        return origin;
    }

    public float getScale() {
        return current / base;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }
}
