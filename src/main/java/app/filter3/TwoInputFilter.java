/*
 * Draws with two textures: a fixed vertex shader passes each texture's coordinates through its own
 * matrix (uTextureMatrix, uTextureMatrix2), and the subclass supplies the fragment shader that
 * combines them. Each input has its own coordinate buffer, bound in onDrawStart, and subclasses
 * add their own uniforms after calling super.onDrawStart.
 */
package app.filter3;

import app.gl.GLMatrix;
import app.gl2.AbstractRenderer;
import app.gl2.RotatedTexCoordBuffer;

/**
 * 两个纹理的合并渲染
 */
public class TwoInputFilter extends AbstractRenderer {

    // 纹理坐标缓冲区
    private final RotatedTexCoordBuffer texCoordAttribs = RotatedTexCoordBuffer.createDefault();
    private final RotatedTexCoordBuffer texCoord2Attribs = RotatedTexCoordBuffer.createDefault();

    private final GLMatrix vertexMatrix = new GLMatrix(); // 顶点矩阵
    private final GLMatrix textureMatrix = new GLMatrix(); // 纹理矩阵
    private final GLMatrix textureMatrix2 = new GLMatrix(); // 纹理矩阵

    /**
     * Fragment shaders get the coordinates through varyings named textureCoordinate and
     * textureCoordinate2.
     */
    public TwoInputFilter(String fragmentShaderSource) {
        super("" +
                "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "uniform mat4 uTextureMatrix2;" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "    textureCoordinate2 = (uTextureMatrix2*vec4(inputTextureCoordinate2,0,1)).xy;\n" +
                "}", fragmentShaderSource);
    }

    @Override
    protected String getAttribName() {
        return "position";
    }

    /**
     * 重置
     */
    @Override
    protected void onDrawFinished() {
        // 关闭纹理坐标属性
        int attribTex = getAttribLocation("inputTextureCoordinate");
        if (attribTex != -1) {
            texCoordAttribs.disableAttrib(attribTex);
        }
        attribTex = getAttribLocation("inputTextureCoordinate2");
        if (attribTex != -1) {
            texCoordAttribs.disableAttrib(attribTex);
        }
    }

    /**
     * 设置参数
     */
    @Override
    protected void onDrawStart() {
        // Unlike SingleInputFilter, all three matrices are uploaded without checking their uniform
        // locations; each buffer is rewound first so the upload starts at its first float.
        vertexMatrix.getBuffer().position(0);
        setUniformMatrix4("uVertexMatrix", 1, vertexMatrix.getBuffer());
        textureMatrix.getBuffer().position(0);
        setUniformMatrix4("uTextureMatrix", 1, textureMatrix.getBuffer());
        textureMatrix2.getBuffer().position(0);
        setUniformMatrix4("uTextureMatrix2", 1, textureMatrix2.getBuffer());
        // 设置纹理坐标
        int attribTex = getAttribLocation("inputTextureCoordinate");
        if (attribTex != -1) {
            texCoordAttribs.bindToAttribute(attribTex);
            texCoordAttribs.enableAttrib(attribTex);
        }
        // The second input has its own buffer, so it can be given coordinates that differ from the
        // first.
        attribTex = getAttribLocation("inputTextureCoordinate2");
        if (attribTex != -1) {
            texCoord2Attribs.bindToAttribute(attribTex);
            texCoord2Attribs.enableAttrib(attribTex);
        }
    }

}
