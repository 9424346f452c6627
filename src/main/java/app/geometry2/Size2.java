/*
 * Mutable integer width and height that are ordered by area, while equality needs both dimensions
 * to match.
 */
package app.geometry2;

import util.CollectionUtils;

public class Size2 implements Comparable<Size2>
{
    public int width,
    
               height;
    
    public Size2(final int _w, final int _h)
    {
        this.width = _w; 
        this.height = _h;
    }
    
    public Size2(final Size2 v)
    {
        this(v.width, v.height);
    }
    
    public Size2()
    {
        
    }

    /**
     * Int multiplication wraps on overflow; for example, 65536 by 65536 gives 0.
     */
    public int getArea()
    {
        return this.width * this.height;
    }

    /**
     * Ordering uses area only, so 2x3 and 3x2 compare as 0 even though `equals` says they differ.
     */
    @Override public int compareTo(final Size2 r)
    {
        return Integer.compare(getArea(), r.getArea());
    }

    public void setSize(final int w, final int h)
    {
        this.width = w;

        this.height = h;
    }

    @Override public boolean equals(final Object o)
    {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final Size2 other = (Size2) o;

        return this.width == other.width && this.height == other.height;
    }

    @Override public int hashCode()
    {
        return CollectionUtils.hash(this.width, this.height);
    }

    @Override public String toString()
    {
        return "Size{" + "width=" + this.width + ", height=" + this.height + '}';
    }
}
