package com.dranonix.art.generator.effectmovepic.model.movepic;

/**
 * A point of the motion field's triangulation (MotionFilterHelper), in render pixels.
 */
public class Vector2D {
    public final double x;
    public final double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector2D && ((Vector2D) o).x == x && ((Vector2D) o).y == y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x + 0.0) * 31 + Double.hashCode(y + 0.0);
    }
}
