package com.dranonix.art.generator.renderModel;

/** A skeleton key point in normalized view space (-1..1 on each axis). */
public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        set(x, y);
    }

    public Point(Point other) {
        if (other != null) {
            set(other.x, other.y);
        }
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
