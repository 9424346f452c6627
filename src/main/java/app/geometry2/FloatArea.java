/*
 * Models a floating-point rectangle turned by `rotation` degrees about its own center, and keeps
 * its derived geometry in step with it. Each mutator method writes `x`, `y`, `width`, `height` or
 * `rotation` and then calls `refresh`. `refresh` first maps the four corners through `matrix`,
 * then derives the axis-aligned bounds `l_Left`, `l_Top`, `l_Width` and `l_Height` from those
 * corners, so the bounds are valid only after the corners. Mutators return `this` so calls can be
 * chained.
 */
package app.geometry2;

import android.graphics.Matrix;

import com.fasterxml.jackson.annotation.JsonIgnore;

import util.CollectionUtils;
import color.ColorUtil;

public final class FloatArea
{
    public float x, y, width, height;

    public float rotation;

    /**
     * Axis-aligned box around the rotated corners, rewritten by `updateBounds`; it matches `x`,
     * `y`, `width`, `height` when `rotation` is 0.
     */
    public float l_Left, l_Top, l_Width, l_Height;

    /* Rotated corner points as x/y pairs */
    public float[] corners = new float[8];

    /**
     * Shared by `updateCorners`, `rotate` and `scale`, so it holds whichever transform ran last.
     */
    @JsonIgnore public Matrix matrix = new Matrix();

    @JsonIgnore private final float[] scratchPair = new float[2];

    @JsonIgnore private final float[] scratchCorners = new float[8];

    @JsonIgnore private final float[] scratchPoint = new float[2];

    static private Matrix scratchMatrixA = new Matrix();
    static private Matrix scratchMatrixB = new Matrix();
    private final static float[]  scratchPointA = new float[2];
    private final static float[]  scratchPointB = new float[2];
    private final static float[]  scratchPointC = new float[2];
    private final static float[]  scratchPointD = new float[2];
    static private final Matrix scratchMatrix  = new Matrix();

    /**
     * Lays out the corners as top-left, top-right, bottom-right, bottom-left, then rotates them in
     * place about the rectangle's center, so 0/1 and 4/5 are opposite corners.
     */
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

    /**
     * Takes the min and max of the four corner x values and the four corner y values. Example:
     * x=0, y=0, width=10, height=20, rotation=90 turns the corners about (5,10), spanning x -5..15
     * and y 5..15, so l_Left=-5, l_Top=5, l_Width=20, l_Height=10.
     */
    private void updateBounds()
    {
        this.l_Left = ColorUtil.min(
                this.corners[0],
                this.corners[2],
                this.corners[4],
                this.corners[6]
        );

        this.l_Top = ColorUtil.min(
                this.corners[1],
                this.corners[3],
                this.corners[5],
                this.corners[7]
        );

        this.l_Width  = (ColorUtil.max(this.corners[0], this.corners[2], this.corners[4], this.corners[6]) - this.l_Left);
        this.l_Height = (ColorUtil.max(this.corners[1], this.corners[3], this.corners[5], this.corners[7]) - this.l_Top);
    }

    public double getAspectRatio()
    {
        // A height of 0 yields Infinity, or NaN if width is also 0, rather than an exception.
        return this.width * 1.0 / this.height;
    }

    /* Sizes the area to aspect ratio a so that it covers the container, centered on it */
    public FloatArea fitInto(float containerW, float containerH, double a)
    {
        if (containerW <= 0 || containerH <= 0 || Double.isNaN(a) || a <= 0)
        {
            throw new RuntimeException("containerW->" + containerW + ", containerH->" + containerH + " a->" + a);
        }

        // When the target ratio is wider than the container's, height is pinned and width
        // overflows: container 100x50 (ratio 2) with a=4 gives width 200 and x=(100-200)/2=-50,
        // staying centered.
        if (a > (containerW * 1.0 / containerH))
        {
            /*vertical fit*/
            this.y = 0;
            this.height = containerH;
            this.x = (containerW - (this.width = (float)(containerH * a))) / 2;
        }
        else
        {
            /*horizontal fit*/
            this.x = 0;
            this.width = containerW;
            // Width is pinned and height grows instead: container 100x100 with a=0.5 gives height
            // 200 and y=-50.
            this.y = (containerH - (this.height = (float)(containerW / a))) / 2;
        }

        refresh();

        return this;
    }

    /**
     * Only the five source fields are compared, each within ColorUtil.Tolerance; corners, bounds
     * and matrix are derived from them.
     */
    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o != null && FloatArea.class == o.getClass())
        {
            final FloatArea area = (FloatArea) o;

            return ColorUtil.Tolerance.isEqual(area.x, this.x) && ColorUtil.Tolerance.isEqual(area.y, this.y) &&
                    ColorUtil.Tolerance.isEqual(area.width, this.width) && ColorUtil.Tolerance.isEqual(area.height, this.height) &&
                    ColorUtil.Tolerance.isEqual(area.rotation, this.rotation);
        }
        return false;
    }

    public float getCenterX()
    {
        return this.x + this.width / 2f;
    }

    public float getCenterY()
    {
        return this.y + this.height / 2f;
    }

    public float getHeight()
    {
        return this.height;
    }

    public FloatArea translate(float byX, float byY)
    {
        this.x += byX;
        this.y += byY;

        refresh();

        return this;
    }

    public float getRotation()
    {
        return this.rotation;
    }

    public FloatArea setRotation(float rotation)
    {
        this.rotation = rotation;

        refresh();

        return this;
    }

    /**
     * Moves the center along an arc about (centerX, centerY) by `by` degrees. Example: a 10x10
     * area at 0,0 turned 90 about (0,0) gets center (-5,5), so x=-10, y=0. The `rotation` field
     * itself is left unchanged.
     */
    public FloatArea rotate(float by, float centerX, float centerY)
    {
        updateCorners();

        this.matrix.setRotate(by, centerX, centerY);
        this.matrix.mapPoints(this.corners);

        // With unrotated corners in order, the midpoint of 0 and 4 and the midpoint of 1 and 5
        // give the rotated center.
        setCenter((this.corners[0] + this.corners[4]) / 2f,
                  (this.corners[1] + this.corners[5]) / 2f);

        updateBounds();

        return this;
    }

    /**
     * Scales the unrotated corners about the pivot, then reads position from corner 0 and size
     * from corners 2 and 5. Example: x=y=10, size 20, factor 2 about (0,0) gives x=y=20, size 40.
     * A negative factor leaves a negative width or height.
     */
    public FloatArea scale(float by_X, float by_Y, float pivotX, float pivotY)
    {
        this.scratchCorners[0] = this.x;
        this.scratchCorners[1] = this.y;

        this.scratchCorners[2] = this.x + getWidth();
        this.scratchCorners[3] = this.y;

        this.scratchCorners[4] = this.x + getWidth();
        this.scratchCorners[5] = this.y + getHeight();

        this.scratchCorners[6] = this.x;
        this.scratchCorners[7] = this.y + getHeight();

        this.matrix.reset();

        this.matrix.setScale(by_X, by_Y,
                             pivotX,
                             pivotY);

        this.matrix.mapPoints(this.scratchCorners);

        this.x = this.scratchCorners[0];
        this.y = this.scratchCorners[1];

        this.width = this.scratchCorners[2] - this.x;
        this.height = this.scratchCorners[5] - this.y;

        refresh();

        return this;
    }

    /**
     * Moves `x` and `y` so the center, which is also the rotation pivot, lands on (cX, cY).
     */
    public FloatArea setCenter(float cX, float cY)
    {
        this.x = (cX - this.width / 2f);
        this.y = (cY - this.height / 2f);

        refresh();

        return this;
    }

    public FloatArea setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;

        refresh();

        return this;
    }

    public FloatArea setSize(float w, float h)
    {
        this.width = w;
        this.height = h;

        refresh();

        return this;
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

    @Override public int hashCode()
    {
        return CollectionUtils.hash(this.x, this.y, this.width, this.height, this.rotation);
    }

    @Override public String toString()
    {
        return "Area{x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ", r=" + this.rotation + "}";
    }

    public FloatArea()
    {
    }

    /**
     * `refresh` recomputes the corners and bounds from the copied source fields, into this
     * instance's own array and matrix.
     */
    public FloatArea(final FloatArea other)
    {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        this.rotation = other.rotation;
        this.l_Left = other.l_Left;
        this.l_Top = other.l_Top;
        this.l_Width = other.l_Width;
        this.l_Height = other.l_Height;

        refresh();
    }

}
