package anim.keyframe;

/**
 * A 3D vector kept in a float[3]; toArray gives that array itself, so in-place math on it
 * changes the vector.
 */
public class Vector3 {
    private final float[] values = new float[3];

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public float getX() {
        return values[0];
    }

    public float getY() {
        return values[1];
    }

    public float getZ() {
        return values[2];
    }

    public void setX(float x) {
        values[0] = x;
    }

    public void setY(float y) {
        values[1] = y;
    }

    public void setZ(float z) {
        values[2] = z;
    }

    /** Copies the first three values of v. */
    public void set(float[] v) {
        System.arraycopy(v, 0, values, 0, 3);
    }

    public float[] toArray() {
        return values;
    }
}
