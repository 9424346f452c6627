/*
 * Builds, in one shared instance, the triangle mesh that TriangleFilter draws as an offset field.
 * updateField turns arrow marks and polyline segments into per-point offset vectors, pins the four
 * corners of the render rectangle and the given fixed points to a zero offset, triangulates all
 * those points with DelaunayTriangulator and writes normalized positions plus offsets into scratch
 * arrays. Only after that loop finishes are the scratch arrays copied into the public positions
 * and colors arrays and triangleCount set; before the first call those arrays are null.
 */
package filters;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.dranonix.art.generator.effectmovepic.model.movepic.DelaunayTriangulator;
import com.dranonix.art.generator.effectmovepic.model.movepic.NotEnoughPointsException;
import com.dranonix.art.generator.effectmovepic.model.movepic.Triangle2D;
import com.dranonix.art.generator.effectmovepic.model.movepic.Vector2D;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.GeometricPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MarkPointF;
import com.dranonix.art.generator.utils.GeometryUtils.FloatRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotionFilterHelper {

    /**
     * Capacity in emitted triangles: each slot holds 6 position floats and 12 color floats, and
     * each Delaunay triangle uses three slots, so about 2730 Delaunay triangles fit.
     */
    final int maxPoints;
    private float tempPositions[];
    private float tempColors[];

    public float[] positions;
    public float[] colors;
    public int triangleCount;
    private static MotionFilterHelper instance = new MotionFilterHelper();
    private MotionFilterHelper() {
        maxPoints = 8192;
        triangleCount = 0;
    }


    /**
     * Compares coordinates key by key because triangle vertices are Vector2D while keys are
     * PointF; a vertex with no matching key is logged and gets a zero offset. Each lookup scans
     * the whole map.
     */
    private PointF findColorOffset(Map<PointF, PointF> map, Vector2D key) {
        for (PointF p : map.keySet()) {
            if (p.x == key.x && p.y == key.y)
                return map.get(p);
        }
        Log.e("getColorOffset", key.x + "," + key.y);
        return new PointF(0, 0);
    }

    public static MotionFilterHelper getInstance() {
        return instance;
    }

    private void onUpdated(){

    }

    PointF subtract(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

     /**
      * synchronized so two calls cannot interleave their writes to the scratch and public arrays.
      */
     public synchronized void updateField(List<ArrowPath> paths, List<GeometricPath> paths2, List<PointF> pointsFromMain,
                                         float stageWidthHandled, float stageHeightHandled,
                                         float realWidthHandled, float realHeightHandled) {

        FloatRect frRealRender = new FloatRect(0, 0, realWidthHandled, realHeightHandled);
        Map<PointF, PointF> render_DestPosMap = new HashMap<>();
        List<Vector2D> fullVecs = new ArrayList<>();
        long t0 = System.currentTimeMillis();
        List<MarkPointF> srcPoints = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            ArrowPath p = paths.get(i);
            // A path whose marks cannot be read is printed and skipped, and the other paths still
            // contribute.
            try {
                List<MarkPointF> pts = p.getSegMarkPoint();
                srcPoints.addAll(pts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<MarkPointF> whole = new ArrayList<>();
        for (int i = 0; i < pointsFromMain.size(); i++) {
            PointF p = pointsFromMain.get(i);
            whole.add(new MarkPointF(p, p));
        }


        // Both offsets are zero, so the four pinned corners are exactly the corners of the render
        // rectangle, which runs from 0,0 to the real width and height.
        float posOffset = 0;
        float OFFSET = 0;
        RectF rf = new RectF(frRealRender.getLeft() - OFFSET / 2, frRealRender.getTop() - OFFSET / 2, frRealRender.getRight() + OFFSET / 2, frRealRender.getBottom() + OFFSET / 2);
        PointF p0 = new PointF(rf.left - posOffset, rf.top - posOffset);
        PointF p1 = new PointF(rf.right + posOffset, rf.top - posOffset);
        PointF p2 = new PointF(rf.right + posOffset, rf.bottom + posOffset);
        PointF p3 = new PointF(rf.left - posOffset, rf.bottom + posOffset);
        whole.add(new MarkPointF(p0, p0));
        whole.add(new MarkPointF(p1, p1));
        whole.add(new MarkPointF(p2, p2));
        whole.add(new MarkPointF(p3, p3));
        if (tempPositions == null) {
            tempPositions = new float[maxPoints * 3 * 2];
            tempColors = new float[maxPoints * 3 * 4];
        }

        for (int i = 0; i < srcPoints.size(); i++) {
            MarkPointF mpf = srcPoints.get(i);
            PointF v = subtract(mpf.end, mpf.start);
            float deltaRealInStage = ArrowPath.distance(mpf.start, mpf.end);
            // Zero-length marks are skipped because their length is the divisor below.
            if (Math.abs(deltaRealInStage - 0) < 1e-4f)
                continue;
            // Arrow offsets keep only direction: the vector is scaled per axis by the stage size,
            // divided by its own length and multiplied by 42. Start 0,0 and end 30,40 on a 1000 by
            // 500 stage: length 50, offset 30/1000*42/50 = 0.0252 and 40/500*42/50 = 0.0672.
            PointF vSmall = new PointF(v.x / stageWidthHandled * 42 / deltaRealInStage, v.y / stageHeightHandled * 42 / deltaRealInStage);
            render_DestPosMap.put(new PointF(mpf.start.x, mpf.start.y), new PointF(vSmall.x, vSmall.y));
            fullVecs.add(new Vector2D(mpf.start.x, mpf.start.y));

        }


        for (GeometricPath p : paths2) {

            // Paths that are null or have fewer than two points give no segment.
            if (p == null || p.getPointFList().size() <= 1)
                continue;
            List<PointF> pts = p.getPointFList();
            for (int i = 0; i < pts.size() - 1; i++) {
                PointF v = subtract(pts.get(i + 1), pts.get(i));
                ArrowPath.distance(pts.get(i), pts.get(i + 1));
                // Unlike arrows, polyline offsets grow with segment length: 10,0 to 110,0 on a
                // 1000-wide stage gives 100/1000*0.5 = 0.05. Each point but the last gets the
                // offset of the segment starting there.
                PointF vSmall = new PointF(v.x / stageWidthHandled * 0.5f, v.y / stageHeightHandled * 0.5f);
                render_DestPosMap.put(new PointF(pts.get(i).x, pts.get(i).y), new PointF(vSmall.x, vSmall.y));
                fullVecs.add(new Vector2D(pts.get(i).x, pts.get(i).y));
            }

        }


        // Corners and fixed points carry a zero offset, so the field falls to zero at the edges of
        // the rectangle and at each fixed point.
        render_DestPosMap.put(p0, new PointF(0, 0));
        render_DestPosMap.put(p1, new PointF(0, 0));
        render_DestPosMap.put(p2, new PointF(0, 0));
        render_DestPosMap.put(p3, new PointF(0, 0));
        fullVecs.add(new Vector2D(p0.x, p0.y));
        fullVecs.add(new Vector2D(p1.x, p1.y));
        fullVecs.add(new Vector2D(p2.x, p2.y));
        fullVecs.add(new Vector2D(p3.x, p3.y));

        for (PointF p : pointsFromMain) {
            fullVecs.add(new Vector2D(p.x, p.y));
            render_DestPosMap.put(p,new PointF(0,0));
        }


                DelaunayTriangulator delaunayTriangulator = new DelaunayTriangulator(fullVecs);
        int index = 0;
        try {
            // If the triangulator reports too few points, the exception is printed and whatever
            // was emitted so far is published, possibly zero triangles.
            delaunayTriangulator.triangulate();
            for (Triangle2D t : delaunayTriangulator.getTriangles()) {
                // emit each triangle three times, once per vertex as the color source
                for (int i = 0; i < 3; i++) {
                    // The three passes rotate which corner is v0; only v0 gets its offset as the
                    // color, the other two get zeros. Drawn with additive blending, the three
                    // copies sum to the usual interpolation of all three corner offsets across the
                    // triangle.
                    Vector2D v0 = null, v1 = null, v2 = null;
                    if (i == 0) {
                        v0 = t.a;
                        v1 = t.b;
                        v2 = t.c;
                    } else if (i == 1) {
                        v0 = t.b;
                        v1 = t.a;
                        v2 = t.c;
                    } else {
                        v0 = t.c;
                        v1 = t.a;
                        v2 = t.b;
                    }

                    PointF offset = findColorOffset(render_DestPosMap, v0);

                    // positions in normalized device coordinates
                    tempPositions[index * 2 * 3 + 0] = (float) (((v0.x - frRealRender.getLeft()) / realWidthHandled * 2 - 1));
                    tempPositions[index * 2 * 3 + 1] = (float) (((v0.y - frRealRender.getTop()) / realHeightHandled * 2 - 1));
                    tempPositions[index * 2 * 3 + 2] = (float) (((v1.x - frRealRender.getLeft()) / realWidthHandled * 2 - 1));
                    tempPositions[index * 2 * 3 + 3] = (float) (((v1.y - frRealRender.getTop()) / realHeightHandled * 2 - 1));
                    tempPositions[index * 2 * 3 + 4] = (float) (((v2.x - frRealRender.getLeft()) / realWidthHandled * 2 - 1));
                    tempPositions[index * 2 * 3 + 5] = (float) (((v2.y - frRealRender.getTop()) / realHeightHandled * 2 - 1));

                    tempColors[index * 3 * 4 + 0] = offset.x;
                    tempColors[index * 3 * 4 + 1] = offset.y;
                    tempColors[index * 3 * 4 + 2] = 0;
                    tempColors[index * 3 * 4 + 3] = 0;
                    tempColors[index * 3 * 4 + 4] = 0;
                    tempColors[index * 3 * 4 + 5] = 0;
                    tempColors[index * 3 * 4 + 6] = 0;
                    tempColors[index * 3 * 4 + 7] = 0;
                    tempColors[index * 3 * 4 + 8] = 0;
                    tempColors[index * 3 * 4 + 9] = 0;
                    tempColors[index * 3 * 4 + 10] = 0;
                    tempColors[index * 3 * 4 + 11] = 0;

                    index++;
                }

            }
        } catch (NotEnoughPointsException e) {
            e.printStackTrace();
        }

        // Same size as the scratch arrays so the full-length copy fits; slots past triangleCount
        // keep stale data, which drawing does not read.
        if(positions == null){
            positions = new float[maxPoints * 3 * 2];
            colors = new float[maxPoints * 3 * 4];
        }
        System.arraycopy(tempPositions, 0, positions, 0, tempPositions.length);
        System.arraycopy(tempColors, 0, colors, 0, tempColors.length);
        // Counts emitted triangles, three per Delaunay triangle; TriangleFilter draws three
        // vertices for each.
        triangleCount = index;

        Log.e("JYIMotionFilterHelper", "updateField: 处理时长" + (System.currentTimeMillis() - t0));
        onUpdated();
    }

    /**
     * Returns false on any runtime failure, such as null lists or more emitted triangles than the
     * arrays hold; that overflow stops before the copy, so the previously published data stays in
     * place.
     */
    public boolean tryUpdateField(List<ArrowPath> paths, List<GeometricPath> paths2, List<PointF> pointsFromMain,
                               float stageWidthHandled, float stageHeightHandled,
                               float realWidthHandled, float realHeightHandled) {
        try{
            updateField(paths, paths2, pointsFromMain, stageWidthHandled, stageHeightHandled, realWidthHandled, realHeightHandled);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
