/*
 * Holds mutable float size and rectangle value types, plus plane-geometry helpers for distances,
 * angles, aspect-ratio fitting, squaring, and snapping a rotation angle to one of four
 * orientations. A FloatRect is positioned by its top-left corner and sized by width and height;
 * its edge getters derive right and bottom from those. The fitting helpers return new FloatRect
 * instances centred inside the given bounds. The scale and offset methods change a rectangle in
 * place.
 */
package com.dranonix.art.generator.utils;

import android.graphics.PointF;

import java.io.Serializable;

public class GeometryUtils {

    public static class FloatSize implements Serializable {
        public float width;
        public float height;

        public FloatSize() {
        }

        public void init(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public FloatSize(float width, float height) {
            init(width, height);
        }

    }

    public static class FloatRect implements Serializable {
        public float x;
        public float y;
        public float width;
        public float height;

        public FloatRect() {
        }

        /**
         * Copies the four fields of another rectangle; a null argument throws
         * NullPointerException.
         */
        public FloatRect(FloatRect rect) {
            this(rect.x, rect.y, rect.width, rect.height);
        }

        public FloatRect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public float getLeft() {
            return x;
        }

        public float getTop() {
            return y;
        }

        public float getRight() {
            return x + width;
        }

        public float getBottom() {
            return y + height;
        }

        /**
         * The int getters truncate toward zero, so 2.9 gives 2 and -1.7 gives -1.
         */
        public int xInt() {
            return (int) this.x;
        }

        public int yInt() {
            return (int) this.y;
        }

        public int wInt() {
            return (int) this.width;
        }

        public int hInt() {
            return (int) this.height;
        }

        public void init(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Shifts only the position; width and height stay unchanged.
         */
        public void offset(int xOffset, int yOffset) {
            this.x += xOffset;
            this.y += yOffset;
        }

        /**
         * Scales position and size about the origin, not about the rectangle's centre:
         * (10,10,20,20) scaled by 2 becomes (20,20,40,40).
         */
        public void scale(double scale) {
            this.x = (float) (this.x * scale);
            this.y = (float) (this.y * scale);
            this.width = (float) (this.width * scale);
            this.height = (float) (this.height * scale);
        }

        /**
         * Applies independent horizontal and vertical factors, also about the origin.
         */
        public void scale(double scaleW, double scaleH) {
            this.x = (float) (this.x * scaleW);
            this.y = (float) (this.y * scaleH);
            this.width = (float) (this.width * scaleW);
            this.height = (float) (this.height * scaleH);
        }

        public void scale(float scale) {
            this.x *= scale;
            this.y *= scale;
            this.width *= scale;
            this.height *= scale;
        }

        @Override
        public String toString() {
            // String.format without a locale uses the default locale, so the decimal separator can
            // be a comma.
            return String.format("[%.2f,%.2f, %.2f,%.2f]", this.x, this.y, this.width, this.height);
        }


        @Override
        public boolean equals(Object o) {
            if (o == null || (!(o instanceof FloatRect))) {
                return false;
            }
            FloatRect state2 = (FloatRect) o;
            // Compares all four fields with exact float equality: NaN never matches, while 0.0 and
            // -0.0 do.
            return (x == state2.x) && (y == state2.y) && (width == state2.width) && (height == state2.height);
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }

    public static double getAngleDegrees(PointF pointF){
        // atan2 gives -180 to 180 degrees. Negative angles get 360 added, making the range 0
        // inclusive to 360 exclusive, so (0,-1) gives -90 and then 270.
        double angle = Math.atan2(pointF.y, pointF.x) * 180 / Math.PI;
        if (angle < 0){
            angle += 360;
        }
        return angle;
    }

    public static FloatRect fitSizeToAspectRatio(FloatSize boundsSize, float aspectRatio) {
        return fitToAspectRatio(boundsSize.width, boundsSize.height, aspectRatio);
    }

    public static FloatRect fitToAspectRatio(float boundsWidth, float boundsHeight, float preferredRatio) {
        // Bounds wider than the preferred ratio keep full height and centre a narrower width;
        // otherwise they keep full width and centre a shorter height. For 1920x1080 with ratio 1:
        // 1.78 > 1, width is 1080, x is 960 - 540 = 420, giving (420,0,1080,1080).
        if (boundsWidth / boundsHeight > preferredRatio) {
            float width = boundsHeight * preferredRatio;
            return new FloatRect((boundsWidth / 2) - (width / 2), 0, width, boundsHeight);
        } else {
            float height = boundsWidth / preferredRatio;
            return new FloatRect(0, (boundsHeight / 2) - (height / 2), boundsWidth, height);
        }
    }

    /**
     * value is an angle in degrees and currentOrientation is one of 0, 90, 180 or 270. The current
     * orientation is kept while the angle stays within 65 degrees of it. With current 0, an angle
     * of 60 keeps 0 and 70 gives 90; with current 90, an angle of 30 still keeps 90.
     */
    public static int calculateOrientation(int value, int currentOrientation) {
        // 角度仍在当前方向的容差范围内时保持当前方向
        switch (currentOrientation) {
            case 0:
                if (value < 65 || value > 295) {
                    return currentOrientation;
                }
                break;
            case 90:
                if (25 < value && value < 155) {
                    return currentOrientation;
                }
                break;
            case 180:
                if (115 < value && value < 245) {
                    return currentOrientation;
                }
                break;
            case 270:
                if (205 < value && value < 335) {
                    return currentOrientation;
                }
                break;
        }

        // Reached for any other currentOrientation, or once the angle leaves the tolerance. The
        // angle snaps to the nearest quarter turn, with boundaries at 45, 135, 225 and 315; angles
        // below 45, or 315 and above, give 0.
        if (value >= 45 && value < 315) {
            if (value < 135) {
                return 90;
            } else if (value < 225) {
                return 180;
            } else {
                return 270;
            }
        }

        return 0;
    }

    /**
     * The side is the larger dimension, so the shorter axis gets a negative offset that centres
     * the square over it: 200x100 gives (0,-50,200,200).
     */
    public static FloatRect makeSquare(float width, float height) {
        float size = Math.max(width, height);
        float x = (width - size) / 2;
        float y = (height - size) / 2;
        return new FloatRect(x, y, size, size);
    }

}
