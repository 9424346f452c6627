package app.cvfilter;

import android.util.Size;

import app.beauty.ScreenDrawFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.MatOfFloat6;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Subdiv2D;

/**
 * Landmark warp of FaceReshapePipeline: OpenCV's Delaunay triangulation (Subdiv2D) of the image
 * landmarks plus eight fixed frame points; each triangle is drawn from where the image landmarks
 * are to where the face landmarks are. Both are pixel landmarks, y down; the caller checks that
 * the OpenCV natives are loaded before render.
 */
public class OpenCvFilter {
    private final ScreenDrawFilter drawFilter = new ScreenDrawFilter();
    private float[] imageLandmarks;
    private float[] faceLandmarks;
    private Size size;
    private short[] indices;

    public void setImageLandmarks(float[] landmarks, Size size) {
        this.imageLandmarks = landmarks.clone();
        this.size = size;
        this.indices = null;
    }

    public void setFaceLandmarks(float[] landmarks) {
        this.faceLandmarks = landmarks == null ? null : landmarks.clone();
    }

    /** True when some face landmark lies half a pixel or more from its image landmark. */
    public boolean isEnabled() {
        if (imageLandmarks == null || faceLandmarks == null) {
            return false;
        }
        int count = Math.min(imageLandmarks.length, faceLandmarks.length);
        for (int i = 0; i < count; i++) {
            if (Math.abs(imageLandmarks[i] - faceLandmarks[i]) >= 0.5f) {
                return true;
            }
        }
        return false;
    }

    /** Draws texture through the landmark mesh into the bound target. */
    public void render(int texture) {
        float width = size.getWidth();
        float height = size.getHeight();
        int count = Math.min(imageLandmarks.length, faceLandmarks.length) / 2;
        float[] source = withFrame(imageLandmarks, count, width, height);
        float[] target = withFrame(faceLandmarks, count, width, height);
        if (indices == null) {
            indices = triangulate(source, width, height);
        }
        float[] vertices = new float[target.length];
        float[] texCoords = new float[source.length];
        for (int i = 0; i < source.length / 2; i++) {
            vertices[i * 2] = target[i * 2] / width * 2f - 1f;
            vertices[i * 2 + 1] = 1f - target[i * 2 + 1] / height * 2f;
            texCoords[i * 2] = source[i * 2] / width;
            texCoords[i * 2 + 1] = 1f - source[i * 2 + 1] / height;
        }
        drawFilter.setVertices(vertices);
        drawFilter.setTexCoords(texCoords);
        drawFilter.setIndices(indices);
        drawFilter.drawTexture(texture);
    }

    public void release() {
        drawFilter.release();
    }

    /** The first count landmarks, clamped into the frame, then the frame corners and edge midpoints. */
    private static float[] withFrame(float[] landmarks, int count, float width, float height) {
        float maxX = width - 1f;
        float maxY = height - 1f;
        float[] frame = {0f, 0f, maxX / 2f, 0f, maxX, 0f, maxX, maxY / 2f, maxX, maxY, maxX / 2f, maxY, 0f, maxY, 0f, maxY / 2f};
        float[] points = new float[count * 2 + frame.length];
        for (int i = 0; i < count; i++) {
            points[i * 2] = Math.max(0f, Math.min(maxX, landmarks[i * 2]));
            points[i * 2 + 1] = Math.max(0f, Math.min(maxY, landmarks[i * 2 + 1]));
        }
        System.arraycopy(frame, 0, points, count * 2, frame.length);
        return points;
    }

    /** Delaunay triangles over the points as indices into them; triangles on Subdiv2D's outer vertices are left out. */
    private static short[] triangulate(float[] points, float width, float height) {
        Subdiv2D subdiv = new Subdiv2D(new Rect(0, 0, (int) width, (int) height));
        Map<Long, Integer> indexOf = new HashMap<>();
        for (int i = 0; i < points.length / 2; i++) {
            float x = points[i * 2];
            float y = points[i * 2 + 1];
            Long key = key(x, y);
            if (!indexOf.containsKey(key)) {
                indexOf.put(key, i);
                subdiv.insert(new Point(x, y));
            }
        }
        MatOfFloat6 triangleList = new MatOfFloat6();
        subdiv.getTriangleList(triangleList);
        float[] triangles = triangleList.toArray();
        List<Short> result = new ArrayList<>();
        for (int t = 0; t + 5 < triangles.length; t += 6) {
            Integer a = indexOf.get(key(triangles[t], triangles[t + 1]));
            Integer b = indexOf.get(key(triangles[t + 2], triangles[t + 3]));
            Integer c = indexOf.get(key(triangles[t + 4], triangles[t + 5]));
            if (a != null && b != null && c != null) {
                result.add(a.shortValue());
                result.add(b.shortValue());
                result.add(c.shortValue());
            }
        }
        triangleList.release();
        short[] indices = new short[result.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = result.get(i);
        }
        return indices;
    }

    private static long key(float x, float y) {
        return ((long) Float.floatToIntBits(x) << 32) | (Float.floatToIntBits(y) & 0xffffffffL);
    }
}
