/*
 * Base for one-texture renderers: it owns the texture-coordinate buffer and the vertex and texture
 * matrices and exposes them so subclasses can edit them before each draw. onDrawStart uploads both
 * matrices and binds the coordinates to the attribute named by getTexCoordAttributeName;
 * onDrawFinished disables that attribute again.
 */
package app.filter3;

import app.gl.GLMatrix;
import app.gl2.AbstractRenderer;
import app.gl2.RotatedTexCoordBuffer;

abstract class SingleInputFilter extends AbstractRenderer {

    // 纹理坐标缓冲区
    private final RotatedTexCoordBuffer attribArray = RotatedTexCoordBuffer.createDefault();

    private final GLMatrix vertexMatrix = new GLMatrix(); // 顶点矩阵
    private final GLMatrix textureMatrix = new GLMatrix(); // 纹理矩阵

    public SingleInputFilter(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

    /**
     * 重置
     */
    @Override
    protected void onDrawFinished() {
        // 关闭纹理坐标属性
        int attribTex = getAttribLocation(getTexCoordAttributeName());
        // A location of -1 means the shader has no such active attribute, so there is nothing to
        // disable.
        if (attribTex != -1) {
            attribArray.disableAttrib(attribTex);
        }
    }

    /**
     * 设置参数
     */
    @Override
    protected void onDrawStart() {
        // Rewinds the buffer so the upload reads its 16 floats from the start; a uniform missing
        // from the shader (location -1) is skipped instead of set.
        vertexMatrix.getBuffer().position(0);
        if (getUniformLocation("uVertexMatrix") != -1) {
            setUniformMatrix4("uVertexMatrix", 1, vertexMatrix.getBuffer());
        }
        textureMatrix.getBuffer().position(0);
        if (getUniformLocation("uTextureMatrix") != -1) {
            setUniformMatrix4("uTextureMatrix", 1, textureMatrix.getBuffer());
        }
        // 设置纹理坐标
        int attribTex = getAttribLocation(getTexCoordAttributeName());
        // Binding and enabling happen only when the shader uses the attribute, matching the check
        // in onDrawFinished.
        if (attribTex != -1) {
            attribArray.bindToAttribute(attribTex);
            attribArray.enableAttrib(attribTex);
        }
    }

    public GLMatrix getTextureMatrix() {
        return textureMatrix;
    }

    public RotatedTexCoordBuffer getAttribArray() {
        return attribArray;
    }

    public GLMatrix getVertexMatrix() {
        return vertexMatrix;
    }

    protected abstract String getTexCoordAttributeName();

}
