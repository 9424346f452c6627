/*
 * Abstract base that adds an opacity uniform to a GL filter, with subclasses supplying the
 * fragment shader. The one-argument constructor pairs it with a vertex shader that transforms
 * positions by uVertexMatrix and texture coordinates by uTextureMatrix, writing the same
 * coordinate to both varyings.
 */
package app.filter2;

import android.opengl.GLES20;

import java.util.Map;

import app.gl4.FrameBuffer;

public abstract class OpacityFilter extends GlFilter {
    /**
     * 1 until applyParams or setOpacity changes it.
     */
    private float opacity = 1f;
    private int opacityLocation;

    public OpacityFilter(String fsh) {
        this("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "    textureCoordinate2 = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "}", fsh);
    }

    public OpacityFilter(String vsh, String fsh) {
        super(vsh, fsh);
    }

    @Override
    public void draw(FrameBuffer frameBuffer, float[] cube, float[] textureCoords, int textureId, long time) {
        super.draw(frameBuffer, cube, textureCoords, textureId, time);
        // Set after super.draw; GL applies it to the program current at that point.
        GLES20.glUniform1f(opacityLocation, this.opacity);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        opacityLocation = GLES20.glGetUniformLocation(programId, "opacity");
    }

    public void applyParams(Map<String, Object> params) {
        // An absent key leaves opacity unchanged, a null value resets it to 1, and a value that is
        // not a Number throws ClassCastException.
        if (params.containsKey("opacity")) {
            Number number = (Number) params.get("opacity");
            if (number != null) {
                setOpacity(number.floatValue());
                return;
            }

            setOpacity(1f);
        }
    }

    protected void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
