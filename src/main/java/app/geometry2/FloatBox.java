/*
 * Plain mutable record of a box's position, size, rotation and origin, with chained setters and
 * value equality over these seven floats. Nothing here recomputes derived geometry. `matrix` and
 * the scratch arrays are kept out of JSON and out of `copyFrom`, `equals` and `hashCode`.
 */
package app.geometry2;

import android.graphics.Matrix;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

public class FloatBox
{
    public float x, y, width, height, rotation, originX, originY;

    @JsonIgnore public Matrix matrix = new Matrix();

    @JsonIgnore private final float[] scratchPoint = new float[2];

    /**
     * Copies only the seven value fields; `matrix` and the scratch arrays stay this instance's
     * own.
     */
    public void copyFrom(FloatBox other)
    {
        this.x = other.x;
        this.y = other.y;

        this.width = other.width;
        this.height = other.height;

        this.rotation = other.rotation;

        this.originX = other.originX;
        this.originY = other.originY;
    }

    @JsonIgnore private final float[] scratchCorners = new float[10];

    public float getHeight()
    {
        return this.height;
    }

    public float getOriginX()
    {
        return this.originX;
    }

    public float getOriginY()
    {
        return this.originY;
    }

    public float getRotation()
    {
        return this.rotation;
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses `getClass` rather than `instanceof`, so an instance of a subclass never equals a
        // plain FloatBox.
        if (o == null || getClass() != o.getClass()) return false;

        FloatBox floatBox = (FloatBox) o;

        // `Float.compare`, unlike `==`, treats NaN as equal to NaN and 0.0 as different from -0.0.
        // This agrees with the boxed `Float` hashes that `Objects.hash` uses.
        if (Float.compare(floatBox.x, this.x) != 0) return false;
        if (Float.compare(floatBox.y, this.y) != 0) return false;
        if (Float.compare(floatBox.width, this.width) != 0) return false;
        if (Float.compare(floatBox.height, this.height) != 0) return false;
        if (Float.compare(floatBox.rotation, this.rotation) != 0) return false;
        if (Float.compare(floatBox.originX, this.originX) != 0) return false;
        if (Float.compare(floatBox.originY, this.originY) != 0) return false;
        return true;
    }

    public FloatBox setRotation(float rotation)
    {
        this.rotation = rotation;

        return this;
    }

    public FloatBox setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;

        return this;
    }

    public FloatBox setSize(float w, float h)
    {
        this.width = w;
        this.height = h;

        return this;
    }

    @Override public int hashCode()
    {
        return Objects.hash(this.x, this.y, this.width, this.height, this.rotation, this.originX, this.originY);
    }

    public float getWidth()
    {
        return this.width;
    }

    public float getX()
    {
        return this.x;
    }

    public float getY()
    {
        return this.y;
    }
}
