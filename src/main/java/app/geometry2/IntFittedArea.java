/*
 * Integer counterpart of the float area. `fitInto` sizes and centers it to cover a container at a
 * given ratio. `refresh` then rotates its corners about the center in float space and truncates
 * the axis-aligned bounds to ints. Position and size are private and readable only through
 * getters; `equals` compares them exactly along with rotation.
 */
package app.geometry2;

import android.graphics.Matrix;

import com.fasterxml.jackson.annotation.JsonIgnore;

import util.CollectionUtils;
import color.ColorUtil;

public final class IntFittedArea
{
    private void updateCorners()
    {
        this.corners[0] = x;
        this.corners[1] = y;

        this.corners[2] = x+ width;
        this.corners[3] = y;

        this.corners[4] = x+ width;
        this.corners[5] = y+ height;

        this.corners[6] = x;
        this.corners[7] = y+ height;

        matrix.reset();
        matrix.setRotate(rotation, x + width / 2f, y + height / 2f);
        matrix.mapPoints(this.corners);
    }

    private void refresh()
    {
        updateCorners();
        updateBounds();
    }

    private void updateBounds()
    {
        // The `(int)` cast truncates toward zero, so -5.7 becomes -5 and 5.7 becomes 5. Width and
        // height are max minus the already truncated edge, truncated again.
        this.l_Left = (int) ColorUtil.min(
                this.corners[0],
                this.corners[2],
                this.corners[4],
                this.corners[6]
        );

        this.l_Top = (int) ColorUtil.min(
                this.corners[1],
                this.corners[3],
                this.corners[5],
                this.corners[7]
        );

        this.l_Width  = (int) (ColorUtil.max(this.corners[0], this.corners[2], this.corners[4], this.corners[6]) - this.l_Left);
        this.l_Height = (int) (ColorUtil.max(this.corners[1], this.corners[3], this.corners[5], this.corners[7]) - this.l_Top);
    }

    /* Sizes the area to aspect ratio a so that it covers the container, centered on it */
    public IntFittedArea fitInto(int containerW, int containerH, double a)
    {
        // Rejects a zero or negative container and a NaN or non-positive ratio.
        if (containerW <= 0 || containerH <= 0 || Double.isNaN(a) || a <= 0)
        {
            throw new RuntimeException("containerW->" + containerW + ", containerH->" + containerH + " a->" + a);
        }

        if (a > (containerW * 1.0 / containerH))
        {
            /*vertical fit*/
            this.y = 0;
            this.height = containerH;
            // Width is truncated and the halving is integer division: container 100x50 with a=4.02
            // gives width 201 and x=-101/2=-50, because Java division truncates toward zero.
            this.x = (containerW - (this.width = (int)(containerH * a))) / 2;
        }
        else
        {
            /*horizontal fit*/
            this.x = 0;
            this.width = containerW;
            // Container 100x100 with a=3 gives height (int)33.3=33 and y=(100-33)/2=33.
            this.y = (containerH - (this.height = (int)(containerW / a))) / 2;
        }

        refresh();

        return this;
    }

    private int x, y, width, height;

    private float rotation;

    private int l_Left, l_Top, l_Width, l_Height;

    /* Rotated corner points as x/y pairs */
    private final float[] corners = new float[8];

    @JsonIgnore private final Matrix matrix = new Matrix();

    @JsonIgnore private final int[] scratchInts = new int[2];

    @JsonIgnore private final float[] scratchCorners = new float[8];

    @JsonIgnore private final float[] SP2 = new float[2];

    public int getHeight()
    {
        return this.height;
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o != null && IntFittedArea.class == o.getClass())
        {
            final IntFittedArea r = (IntFittedArea) o;

            // Position and size compare exactly as ints; rotation uses `Float.compare`, so two NaN
            // rotations match.
            return this.x == r.x && this.y == r.y &&
                    this.width == r.width && this.height == r.height &&
                    Float.compare(r.rotation, this.rotation) == 0;
        }
        return false;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    @Override public int hashCode()
    {
        return CollectionUtils.hash(this.x, this.y, this.width, this.height, this.rotation);
    }

    @Override public String toString()
    {
        return "Area{x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ", r=" + this.rotation + "}";
    }

}
