package app.contour;

import android.util.Size;

import app.beauty.ScreenDrawFilter;

/**
 * Base of the cheek and jaw filters: a grid over the frame whose vertices near the left and right
 * anchor landmarks are pushed toward a target landmark, so the drawn texture moves with them
 * (content at an anchor moves by up to the side's shift, fading to nothing at the radius).
 * Landmarks are the 106 points in pixels, y down; intensities run -1..1 (positive pulls in).
 */
abstract class ContourWarpFilter {
    private static final int GRID = 32;

    private final ScreenDrawFilter drawFilter = new ScreenDrawFilter();
    private final int leftAnchor;
    private final int rightAnchor;
    private final int target;
    private final float radiusFactor;
    private final float shiftFactor;
    private float[] landmarks;
    private Size size;
    private float leftIntensity;
    private float rightIntensity;
    private short[] indices;

    ContourWarpFilter(int leftAnchor, int rightAnchor, int target, float radiusFactor, float shiftFactor) {
        this.leftAnchor = leftAnchor;
        this.rightAnchor = rightAnchor;
        this.target = target;
        this.radiusFactor = radiusFactor;
        this.shiftFactor = shiftFactor;
    }

    public void setLandmarks(float[] landmarks, Size size) {
        this.landmarks = landmarks.clone();
        this.size = size;
    }

    public void setLeftIntensity(float intensity) {
        leftIntensity = intensity;
    }

    public void setRightIntensity(float intensity) {
        rightIntensity = intensity;
    }

    public boolean isEnabled() {
        return landmarks != null && (Math.abs(leftIntensity) > 1e-5f || Math.abs(rightIntensity) > 1e-5f);
    }

    /** Draws texture through the warped grid into the bound target. */
    public void render(int texture) {
        float width = size.getWidth();
        float height = size.getHeight();
        float faceWidth = distance(0, 32);
        float radius = faceWidth * radiusFactor;
        float[] left = shift(leftAnchor, leftIntensity * shiftFactor * faceWidth);
        float[] right = shift(rightAnchor, rightIntensity * shiftFactor * faceWidth);

        float[] vertices = new float[(GRID + 1) * (GRID + 1) * 2];
        float[] texCoords = new float[vertices.length];
        int index = 0;
        for (int row = 0; row <= GRID; row++) {
            for (int column = 0; column <= GRID; column++) {
                float u = column / (float) GRID;
                float v = row / (float) GRID;
                float x = u * width;
                float y = (1f - v) * height;
                float leftWeight = falloff(x, y, leftAnchor, radius);
                float rightWeight = falloff(x, y, rightAnchor, radius);
                float movedX = x + left[0] * leftWeight + right[0] * rightWeight;
                float movedY = y + left[1] * leftWeight + right[1] * rightWeight;
                vertices[index] = movedX / width * 2f - 1f;
                vertices[index + 1] = 1f - movedY / height * 2f;
                texCoords[index] = u;
                texCoords[index + 1] = v;
                index += 2;
            }
        }
        drawFilter.setVertices(vertices);
        drawFilter.setTexCoords(texCoords);
        drawFilter.setIndices(gridIndices());
        drawFilter.drawTexture(texture);
    }

    public void release() {
        drawFilter.release();
    }

    /** The move of an anchor: amount pixels along the direction from the anchor to the target. */
    private float[] shift(int anchor, float amount) {
        float dx = landmarks[target * 2] - landmarks[anchor * 2];
        float dy = landmarks[target * 2 + 1] - landmarks[anchor * 2 + 1];
        float length = (float) Math.hypot(dx, dy);
        if (length < 1e-5f) {
            return new float[]{0f, 0f};
        }
        return new float[]{dx / length * amount, dy / length * amount};
    }

    /** (1 - (d/r)^2)^2 inside the radius around the anchor, 0 outside. */
    private float falloff(float x, float y, int anchor, float radius) {
        if (radius <= 0f) {
            return 0f;
        }
        float d = (float) Math.hypot(x - landmarks[anchor * 2], y - landmarks[anchor * 2 + 1]) / radius;
        if (d >= 1f) {
            return 0f;
        }
        float k = 1f - d * d;
        return k * k;
    }

    private float distance(int from, int to) {
        return (float) Math.hypot(landmarks[to * 2] - landmarks[from * 2], landmarks[to * 2 + 1] - landmarks[from * 2 + 1]);
    }

    private short[] gridIndices() {
        if (indices == null) {
            indices = new short[GRID * GRID * 6];
            int i = 0;
            for (int row = 0; row < GRID; row++) {
                for (int column = 0; column < GRID; column++) {
                    short topLeft = (short) (row * (GRID + 1) + column);
                    short below = (short) (topLeft + GRID + 1);
                    indices[i++] = topLeft;
                    indices[i++] = (short) (topLeft + 1);
                    indices[i++] = below;
                    indices[i++] = (short) (topLeft + 1);
                    indices[i++] = (short) (below + 1);
                    indices[i++] = below;
                }
            }
        }
        return indices;
    }
}
