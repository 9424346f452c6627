package com.dranonix.art.generator.effectmovepic.model.movepic;

/**
 * One triangle of a Delaunay triangulation, with its corners a, b and c.
 */
public class Triangle2D {
    public final Vector2D a;
    public final Vector2D b;
    public final Vector2D c;

    public Triangle2D(Vector2D a, Vector2D b, Vector2D c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    boolean hasVertex(Vector2D v) {
        return a.equals(v) || b.equals(v) || c.equals(v);
    }

    /** Whether the point lies strictly inside the circle through a, b and c. */
    boolean isPointInCircumcircle(Vector2D p) {
        double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (d == 0) {
            return false;
        }
        double a2 = a.x * a.x + a.y * a.y;
        double b2 = b.x * b.x + b.y * b.y;
        double c2 = c.x * c.x + c.y * c.y;
        double ux = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double uy = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        double r2 = (a.x - ux) * (a.x - ux) + (a.y - uy) * (a.y - uy);
        double p2 = (p.x - ux) * (p.x - ux) + (p.y - uy) * (p.y - uy);
        return p2 < r2 * (1 - 1e-12);
    }
}
