/*
 * Compares two Matrix states of the same image and derives the scale, rotation and translation
 * between them. computeTransform maps the image's top-left corner, centre and top-right corner
 * through both matrices. It measures the top edge with distanceBetween and angleOf, and takes the
 * translation from how far the centre moved. computeTransformFrom just unpacks a TransformParams
 * into the same call.
 */
package com.dranonix.art.generator.utils;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * 矩阵工具
 */

public class MatrixUtils {

    /**
     * 计算两矩阵之间的关系
     */
    public static class MatrixTransform {
        //源矩阵（变化前）
        public Matrix startMatrix = new Matrix();
        //最终矩阵（变化后）
        public Matrix endMatrix = new Matrix();
        //缩放倍数
        public double scaleX = 1;
        public double scaleY = 1;
        //旋转角度（单位为弧度，顺时针方向为正）
        public double rotation = 0;
        //平移
        public double translateX = 0;
        public double translateY = 0;
        //初始图像大小
        public float width;
        public float height;
        //最终图像大小
        public float scaledWidth;
        public float scaledHeight;
    }

    /**
     * Argument bundle for computeTransformFrom; width and height are widened to float there.
     */
    public static class TransformParams {
        public Matrix startMatrix = new Matrix();
        public Matrix endMatrix = new Matrix();
        public int width;
        public int height;
    }

    /**
     * 获取 x 轴和 PointF(x, y) 的夹角(单位: rad)
     * @return
     */
    public static double angleOf(float x, float y) {

        if (x > 0) {
            return Math.atan(y/x);
        }

        if (x < 0) {
            if (y >= 0) {
                return Math.atan(y/x) + Math.PI;
            }
            else {
                return Math.atan(y/x) + Math.PI;
            }
        }

        // Vertical vector; the zero vector (0, 0) also lands here and yields π/2.
        if (y >= 0) {
            return Math.PI / 2;
        }
        else {
            return -Math.PI / 2;
        }
    }

    /**
     * 获取两点间的距离
     * @param p0
     * @param p1
     * @return
     */
    public static double distanceBetween(PointF p0, PointF p1) {
        return Math.sqrt((p0.x - p1.x) * (p0.x - p1.x) + (p0.y - p1.y) * (p0.y - p1.y));
    }

    /**
     * 计算两个矩阵间放大、位移、旋转的增量（参考以图像左上角为基础）
     * @return
     */
    public static MatrixTransform computeTransform(Matrix startMatrix, Matrix endMatrix, float width, float height) {
        MatrixTransform matrixTransform = new MatrixTransform();

        if (startMatrix == null || endMatrix == null) {
            return matrixTransform;
        }

        matrixTransform.startMatrix = startMatrix;
        matrixTransform.endMatrix = endMatrix;
        matrixTransform.width = width;
        matrixTransform.height = height;

        float[] vs0 = new float[9];
        startMatrix.getValues(vs0);
        float[] vs1 = new float[9];
        endMatrix.getValues(vs1);

        // Index 0 and 4 are the matrix's X and Y scale entries; for a rotated matrix they also
        // carry the rotation's cosine factor.
        float sy0 = vs0[4];
        float sx1 = vs1[0];
        float sy1 = vs1[4];

        matrixTransform.scaledWidth = width * sx1;
        matrixTransform.scaledHeight = height * sy1;

        float[] p0 = new float[] {0, 0};
        float[] p1 = new float[] {width / 2.0f, height / 2.0f};
        float[] p2 = new float[] {width, 0};

        float[] buffer0 = new float[2];
        float[] buffer1 = new float[2];
        float[] buffer2 = new float[2];
        float[] buffer3 = new float[2];
        float[] buffer4 = new float[2];
        float[] buffer5 = new float[2];

        startMatrix.mapPoints(buffer0, p0);
        endMatrix.mapPoints(buffer1, p0);
        startMatrix.mapPoints(buffer2, p1);
        endMatrix.mapPoints(buffer3, p1);
        startMatrix.mapPoints(buffer4, p2);
        endMatrix.mapPoints(buffer5, p2);

        distanceBetween(new PointF(p0[0], p0[1]), new PointF(p2[0], p2[1]));
        double dStart = distanceBetween(new PointF(buffer0[0], buffer0[1]), new PointF(buffer4[0], buffer4[1]));
        double dEnd = distanceBetween(new PointF(buffer1[0], buffer1[1]), new PointF(buffer5[0], buffer5[1]));

        // Ratio of the mapped top-edge lengths, so it does not depend on rotation; with width 100,
        // a start length of 100 and an end length of 200 give 2.0.
        matrixTransform.scaleX = dEnd/dStart;
        matrixTransform.scaleY = sy1/sy0;


        float x0 = buffer4[0] - buffer0[0];
        float y0 = buffer4[1] - buffer0[1];
        float x1 = buffer5[0] - buffer1[0];
        float y1 = buffer5[1] - buffer1[1];
        double angle0 = angleOf(x0, y0);
        double angle1 = angleOf(x1, y1);
        // Difference of the top-edge angles; a start edge (100, 0) at angle 0 and an end edge (0,
        // 100) at π/2 give π/2, clockwise on screen since y points down.
        matrixTransform.rotation = angle1 - angle0;

        // Translation is how far the image centre moved, so pure scaling or rotation about the
        // centre gives zero here.
        matrixTransform.translateX = buffer3[0] - buffer2[0];
        matrixTransform.translateY = buffer3[1] - buffer2[1];

        return matrixTransform;
    }

    public static MatrixTransform computeTransformFrom(TransformParams transformParams) {
        return computeTransform(transformParams.startMatrix, transformParams.endMatrix, transformParams.width, transformParams.height);
    }
}
