/*
 * Places a texture quad in 3D space. Each onDrawStart resets both matrices to identity, builds the
 * texture matrix for mirroring, then builds the vertex matrix from model, look-at view and
 * 45-degree perspective matrices using the rectangle, rotation, zoom, distance and kernel values
 * stored by the setters. Setters only store values, and the reset means nothing builds up from one
 * frame to the next.
 */
package app.filter3;

import android.opengl.Matrix;
import app.gl.GLMatrix;
import app.gl2.RotatedTexCoordBuffer;
import app.gl2.Vertex2DBuffer;
import app.geometry2.Vec2F;

/**
 * 变换
 */
public class TransformFilter extends GlCopyRenderer {

    // 模型矩阵
    private final float[] modelMatrix = new float[16];
    // 视图矩阵
    private final float[] viewMatrix = new float[16];
    // 投影矩阵
    private final float[] projectionMatrix = new float[16];

    // 决定是否镜像
    private boolean flipHorizontal;
    private boolean flipVertical;

    // 矩形框
    private float rectX;
    private float rectY;
    private float rectWidth;
    private float rectHeight;

    private float rotation, centerY, centerX;
    private float rotationX, rotationY;
    private float zoom, distance;

    private float kernel00, kernel01, kernel02, kernel10, kernel11, kernel12, kernel20, kernel21, kernel22;

    public void setFlipHorizontal(boolean value) {
        flipHorizontal = value;
    }

    /**
     * Values are only stored; note that centerY is passed to the X-axis rotation and centerX to
     * the Y-axis rotation in onDrawStart.
     */
    public void setTransform(float rectX, float rectY, float rectWidth, float rectHeight, float rotation, float centerY, float centerX, float rotationX, float rotationY, float zoom, float distance) {
        this.rectX = rectX;
        this.rectY = rectY;
        this.rectWidth = rectWidth;
        this.rectHeight = rectHeight;
        this.rotation = rotation;
        this.centerY = centerY;
        this.centerX = centerX;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.zoom = zoom;
        this.distance = distance;
    }

    public void setKernel(float kernel00, float kernel01, float kernel02, float kernel10, float kernel11, float kernel12, float kernel20, float kernel21, float kernel22) {
        this.kernel00 = kernel00;
        this.kernel01 = kernel01;
        this.kernel02 = kernel02;
        this.kernel10 = kernel10;
        this.kernel11 = kernel11;
        this.kernel12 = kernel12;
        this.kernel20 = kernel20;
        this.kernel21 = kernel21;
        this.kernel22 = kernel22;
    }

    public void setFlipVertical(boolean value) {
        flipVertical = value;
    }

    @Override
    protected void onDrawStart() {
        GLMatrix vertexMatrix = getVertexMatrix().resetIdentity();
        GLMatrix textureMatrix = getTextureMatrix().resetIdentity();

        if (flipHorizontal) {
            // Moving to the texture centre, flipping and moving back mirrors about (0.5, 0.5)
            // rather than the origin, so u = 0.2 becomes 0.8 instead of -0.2.
            textureMatrix.translate(0.5f, 0.5f, 0f);
            textureMatrix.flipHorizontal();
            textureMatrix.translate(-0.5f, -0.5f, 0f);
        }

        if (flipVertical) {
            textureMatrix.translate(0.5f, 0.5f, 0f);
            textureMatrix.flipVertical();
            textureMatrix.translate(-0.5f, -0.5f, 0f);
        }

        Vertex2DBuffer quad = getQuad();
        // Corners are given in the order (x, y+h), (x, y), (x+w, y+h), (x+w, y), each with z = 0
        // and w = 1.
        quad.setCoords(
                rectX, rectY + rectHeight, 0, 1f,
                rectX, rectY, 0, 1f,
                rectX + rectWidth, rectY + rectHeight, 0, 1f,
                rectX + rectWidth, rectY, 0, 1f
        );

        RotatedTexCoordBuffer attribArray = getAttribArray();
        attribArray.setRotatedRect(kernel00, kernel01, kernel02, kernel10, kernel11, kernel12, kernel20, kernel21, kernel22);

        Vec2F size = this.viewport;
        int textureWidth = size.width;
        int textureHeight = size.height;

        // 翻转 Y 轴
        Matrix.setIdentityM(modelMatrix, 0);
        // Android's Matrix post-multiplies, so a vertex is shifted first and flipped second: with
        // a 1080x1920 viewport, (0, 0) moves to (-540, -960) and then to (-540, 960).
        Matrix.scaleM(modelMatrix, 0, 1, -1, 1);

        // 移到源的中心
        Matrix.translateM(modelMatrix, 0, -1f * textureWidth / 2, -1f * textureHeight / 2, 0f);

        GLMatrix.rotateAroundZAxis(modelMatrix, rotation, zoom, distance);
        GLMatrix.rotateAroundXAxis(modelMatrix, centerY, rectY + rectHeight / 2, 0);
        GLMatrix.rotateAroundYAxis(modelMatrix, centerX, rectX + rectWidth / 2, 0);

        // Skew is added only when either angle exceeds 0.01 degrees; the angles are in degrees, so
        // rotationX = 45 gives a tangent of 1.
        if ((Math.abs(rotationX - 0f) > 0.01f) || (Math.abs(rotationY - 0f) > 0.01f)) {
            float rotationXTan = (float) Math.tan(rotationX / 180f * Math.PI);
            float rotationYTan = (float) Math.tan(rotationY / 180f * Math.PI);
            GLMatrix.skewAroundPoint(modelMatrix, rotationXTan, rotationYTan, zoom, distance);
        }
        vertexMatrix.multiplyByArray(modelMatrix);

        // 源的中心为原点
        float z = (float) (textureHeight / 2f / Math.tan(Math.toRadians(22.5f)));
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, z, 0f, 0f, -1f, 0f, 1f, 0f);
        vertexMatrix.multiplyByArray(viewMatrix);

        // perspective
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.perspectiveM(projectionMatrix, 0, 45f, 1.0f * textureWidth / textureHeight, 1f, 2 * z);
        vertexMatrix.multiplyByArray(projectionMatrix);

        // 交给父类设置参数
        super.onDrawStart();
    }
}
