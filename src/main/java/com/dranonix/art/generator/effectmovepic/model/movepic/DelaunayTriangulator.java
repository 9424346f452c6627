package com.dranonix.art.generator.effectmovepic.model.movepic;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Delaunay triangulation of a point set by incremental insertion (Bowyer-Watson): every point is
 * added inside a triangle enclosing all of them, the triangles whose circumcircle holds it are
 * replaced by a fan from it, and the triangles touching the enclosing one are dropped at the end.
 * Repeated points count once.
 */
public class DelaunayTriangulator {
    private final List<Vector2D> points;
    private List<Triangle2D> triangles = new ArrayList<>();

    public DelaunayTriangulator(List<Vector2D> points) {
        this.points = points;
    }

    public void triangulate() throws NotEnoughPointsException {
        triangles = new ArrayList<>();
        List<Vector2D> distinct = points == null ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(points));
        if (distinct.size() < 3) {
            throw new NotEnoughPointsException("a triangulation needs at least three distinct points");
        }
        double max = 1;
        for (Vector2D p : distinct) {
            max = Math.max(max, Math.max(Math.abs(p.x), Math.abs(p.y)));
        }
        double m = 16 * max;
        Vector2D s1 = new Vector2D(0, 3 * m);
        Vector2D s2 = new Vector2D(3 * m, 0);
        Vector2D s3 = new Vector2D(-3 * m, -3 * m);
        List<Triangle2D> mesh = new ArrayList<>();
        mesh.add(new Triangle2D(s1, s2, s3));
        for (Vector2D p : distinct) {
            List<Triangle2D> bad = new ArrayList<>();
            for (Triangle2D t : mesh) {
                if (t.isPointInCircumcircle(p)) {
                    bad.add(t);
                }
            }
            // edges of the removed triangles that no other removed triangle shares
            List<Vector2D[]> boundary = new ArrayList<>();
            for (Triangle2D t : bad) {
                Vector2D[][] edges = {{t.a, t.b}, {t.b, t.c}, {t.c, t.a}};
                for (Vector2D[] e : edges) {
                    boolean shared = false;
                    for (Triangle2D o : bad) {
                        if (o != t && o.hasVertex(e[0]) && o.hasVertex(e[1])) {
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) {
                        boundary.add(e);
                    }
                }
            }
            mesh.removeAll(bad);
            for (Vector2D[] e : boundary) {
                mesh.add(new Triangle2D(e[0], e[1], p));
            }
        }
        for (Triangle2D t : mesh) {
            if (!t.hasVertex(s1) && !t.hasVertex(s2) && !t.hasVertex(s3)) {
                triangles.add(t);
            }
        }
    }

    public List<Triangle2D> getTriangles() {
        return triangles;
    }
}
