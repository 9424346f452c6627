/*
 * Bundles a FloatArea with rx, ry, horizontal and vertical flip flags and an opacity. The copy
 * constructor and copyValue build a new FloatArea from the source's area instead of sharing its
 * reference. equals and hashCode use the same six fields, so they agree.
 */
package com.dranonix.art.generator.bean;

import java.util.Objects;

import app.geometry2.FloatArea;

public class VisibleParams {
    public FloatArea area;
    public float rx;
    public float ry;
    public boolean hFlip;
    public boolean vFlip;
    public float opacity;

    private static final String TAG = "VisibleParam";

    public VisibleParams() {
        area = new FloatArea();
        rx = 0;
        ry = 0;
        hFlip = false;
        vFlip = false;
        opacity = 100;
    }

    public VisibleParams(VisibleParams other) {
        if (other != null) {
            area = new FloatArea(other.area);
            rx = other.rx;
            ry = other.ry;
            hFlip = other.hFlip;
            vFlip = other.vFlip;
            opacity = other.opacity;
        } else {
            // With a null source, only area is set; the other fields keep Java defaults, so
            // opacity is 0 here instead of the 100 given by the no-argument constructor.
            area = new FloatArea();
        }
    }

    public void copyValue(VisibleParams other) {
        // A null source leaves this object unchanged.
        if (other != null) {
            area = new FloatArea(other.area);
            rx = other.rx;
            ry = other.ry;
            hFlip = other.hFlip;
            vFlip = other.vFlip;
            opacity = other.opacity;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VisibleParams that = (VisibleParams) o;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        return Float.compare(that.rx, rx) == 0 && Float.compare(that.ry, ry) == 0 && hFlip == that.hFlip && vFlip == that.vFlip && Float.compare(that.opacity, opacity) == 0 && area.equals(that.area);
    }

    @Override
    public int hashCode() {
        return Objects.hash(area, rx, ry, hFlip, vFlip, opacity);
    }
}
