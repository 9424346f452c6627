/*
 * Mutable float point with value equality on x and y, and a string form such as 1.5x2.0.
 */
package app.geometry2;

public final class PointF2
{
    private float x;

    private float y;
    
    public float getY()
    {
        return this.y;
    }

    public float getX()
    {
        return this.x;
    }
    
    public void setY(float newY)
    {
        this.y = newY;
    }

    public void setX(float newX)
    {
        this.x = newX;
    }

    public PointF2(float x,
                   float y)
    {
        this.x = x;
        
        this.y = y;
        
    }

    @Override public boolean equals(Object r)
    {
        if (r == null)
        {
            return false;
        }
        else if (this == r)
        {
            return true;
        }
        else if (r instanceof PointF2)
        {
            final PointF2 p = (PointF2) r;

            // Using == means NaN never equals itself, yet 0.0 equals -0.0, so hashCode treats both
            // zeros alike.
            return this.x == p.x && this.y == p.y;
        }
        else
        {
            return false;
        }
    }

    @Override public int hashCode()
    {
        // Mapping -0.0 to 0.0 gives points that compare equal the same hash. The XOR is symmetric,
        // so (1,2) and (2,1) share a hash.
        return Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x) ^ Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
    }

    @Override public String toString()
    {
        return this.x + "x" + this.y;
    }
}
