/*
 * Evaluates one Catmull-Rom style cubic segment that runs from p1 to p2. p0 and p3 shape the
 * segment's tangents, and tension scales them. Each constructor stores the points and calls setup,
 * which builds the curve coefficients, then the derivative coefficients, then the total length.
 * pointAtT samples by raw parameter. pointAtProgress uses arcLength and derivativeAtT to find the
 * parameter at a given fraction of the length. The static helpers build a new curve for each call.
 */
package com.dranonix.art.generator.detect.landmark106;

import android.graphics.PointF;

public class CatmullromCurve2 {

    private PointF p0;
    private PointF p1;
    private PointF p2;
    private PointF p3;
    /**
     * Scales both end tangents; the constructors that take no tension argument use 0.5.
     */
    float tension;

    private PointF cubicCoeff;
    private PointF quadraticCoeff;
    private PointF linearCoeff;
    private PointF constantCoeff;

    private PointF derivCubic;
    private PointF derivQuadratic;
    private PointF derivLinear;

    /**
     * Arc length over the whole parameter range [0, 1], stored by setup for pointAtProgress.
     */
    private float length;

    public CatmullromCurve2(PointF p0, PointF p1, PointF p2, PointF p3) {
        this.p0 = p0;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.tension = 0.5f;
        this.setup();
    }

    public CatmullromCurve2(PointF p0, PointF p1, PointF p2, PointF p3, float tension) {
        this.p0 = p0;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.tension = tension;
        this.setup();
    }

    /**
     * Only entries 0 to 3 are read; an array with fewer entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public CatmullromCurve2(PointF points[]) {
        p0 = points[0];
        p1 = points[1];
        p2 = points[2];
        p3 = points[3];
        this.tension = 0.5f;
        this.setup();
    }

    public static PointF pointWithP0Progress(PointF p0, PointF p1, PointF p2, PointF p3, float tension, float progress) {
        return new CatmullromCurve2(p0, p1, p2, p3, tension).pointAtProgress(progress);
    }

    public static PointF pointWithP0T(PointF p0, PointF p1, PointF p2, PointF p3, float tension, float t) {
        return new CatmullromCurve2(p0, p1, p2, p3, tension).pointAtT(t);
    }

    void setup() {
        PointF p0 = this.p0, p1 = this.p1, p2 = this.p2, p3 = this.p3;
        float tension = this.tension;

        PointF m0 = VectorUtil.sep_vec_mul_f(VectorUtil.sep_vec_sub(p2, p0), tension);
        PointF m1 = VectorUtil.sep_vec_mul_f(VectorUtil.sep_vec_sub(p3, p1), tension);

        PointF a = VectorUtil.sep_vec_sub(VectorUtil.sep_vec_mul_f(p1, 2), VectorUtil.sep_vec_mul_f(p2, 2));
        a = VectorUtil.sep_vec_add(a, m0);
        a = VectorUtil.sep_vec_add(a, m1);

        PointF b = VectorUtil.sep_vec_add(VectorUtil.sep_vec_mul_f(p1, -3), VectorUtil.sep_vec_mul_f(p2, 3));
        b = VectorUtil.sep_vec_sub(b, VectorUtil.sep_vec_mul_f(m0, 2));
        b = VectorUtil.sep_vec_sub(b, m1);

        // Since the constant term is p1, pointAtT(0) returns exactly p1.
        PointF c = m0;
        PointF d = p1;

        cubicCoeff = a;
        quadraticCoeff = b;
        linearCoeff = c;
        constantCoeff = d;

        // These must be set before arcLength runs below, because arcLength calls derivativeAtT,
        // which reads them.
        derivCubic = VectorUtil.sep_vec_mul_f(cubicCoeff, 3);
        derivQuadratic = VectorUtil.sep_vec_mul_f(quadraticCoeff, 2);
        derivLinear = linearCoeff;

        length = arcLength(1);

    }

    // Arc length over [0, t] by 5-point Gauss-Legendre quadrature of the curve speed.
    float arcLength(float t) {
        // The five nodes are mapped from [-1, 1] onto [0, t]; for t = 1 they fall at 0.5, about
        // 0.231, 0.769, 0.047 and 0.953. The weights sum to 2, so a constant speed s gives halfT *
        // 2s = t * s, and t = 0 gives 0.
        double halfT = t * 0.5;
        double sum =
                VectorUtil.sep_vec_distance(derivativeAtT(0.0 * halfT + halfT)) * 0.568888888888
                        + VectorUtil.sep_vec_distance(derivativeAtT(-0.538469310105 * halfT + halfT)) * 0.478628670499
                        + VectorUtil.sep_vec_distance(derivativeAtT(0.538469310105 * halfT + halfT)) * 0.478628670499
                        + VectorUtil.sep_vec_distance(derivativeAtT(-0.906179845938 * halfT + halfT)) * 0.236926885056
                        + VectorUtil.sep_vec_distance(derivativeAtT(0.906179845938 * halfT + halfT)) * 0.236926885056;
        return (float) (halfT * sum);
    }

    /**
     * Derivative of pointAtT's cubic; setup has already multiplied in the 3 and 2 factors.
     */
    PointF derivativeAtT(double t) {
        float t2 = (float) t * (float) t;

        PointF ret = new PointF();
        ret.x =
                derivLinear.x +
                        derivQuadratic.x * (float) t +
                        derivCubic.x * t2;
        ret.y =
                derivLinear.y +
                        derivQuadratic.y * (float) t +
                        derivCubic.y * t2;
        return ret;
    }

    /**
     * t is not clamped, so values outside [0, 1] evaluate the cubic beyond the segment.
     */
    PointF pointAtT(double t) {
        float t2 = (float) t * (float) t;

        PointF ret = new PointF();
        ret.x = constantCoeff.x +
                linearCoeff.x * (float) t +
                quadraticCoeff.x * t2 +
                cubicCoeff.x * ((float) t * t2);
        ret.y = constantCoeff.y +
                linearCoeff.y * (float) t +
                quadraticCoeff.y * t2 +
                cubicCoeff.y * ((float) t * t2);
        return ret;
    }

    // Newton iteration for the parameter whose arc length is the given fraction of the total length.
    public PointF pointAtProgress(float progress) {
        // Solves arcLength(t) = remainingLength, with the speed as slope and progress as the
        // starting guess; progress 0 gives target 0, no step, and p1.
        float remainingLength = progress * length;

        // No tolerance exit: all 30 steps run unless the speed falls to 0.001 or below, where
        // dividing by it would give a huge step.
        for (int i = 0; i < 30; i++) {
            float deriv = VectorUtil.sep_vec_distance(derivativeAtT(progress));

            if (deriv > 0.001) {
                float error = arcLength(progress) - remainingLength;
                float delta = error / deriv;
                progress -= delta;
            } else {
                break;
            }
        }
        return pointAtT(progress);
    }

}
