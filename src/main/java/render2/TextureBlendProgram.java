/*
 * Blends a second texture over the first. The fragment shader samples uTexture1 with y flipped and
 * adds uTexture0 weighted by one minus the second texture's alpha. For example, an alpha of 0.25
 * keeps 0.75 of color0.
 */
package render2;

import android.opengl.GLES20;

public class TextureBlendProgram extends ShaderProgram {
    private int texture1Handle;
    private int texture1Id;

    public TextureBlendProgram() {
        super("\n" +
                "precision mediump float;\n" +
                "varying vec2 uTexCoord;\n" +
                "uniform sampler2D uTexture0;\n" +
                "uniform sampler2D uTexture1;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "  vec4 color0 = texture2D(uTexture0, uTexCoord);\n" +
                "  vec4 color1 = texture2D(uTexture1, vec2(uTexCoord.x, 1.0 - uTexCoord.y));\n" +
                "  gl_FragColor = color1 + (1.0 - color1.a) * color0;\n" +
                "}");
    }

    @Override
    protected void getLocations() {
        super.getLocations();
        texture1Handle = GLES20.glGetUniformLocation(programId, "uTexture1");
    }

    @Override
    protected void onBeforeDraw() {
        super.onBeforeDraw();
        // This leaves unit 1 active. drawTexture then activates unit 0 before binding the drawn
        // texture, so this binding stays on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
         // Bind texture1Id to the active texture unit
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1Id);

        // This points the uTexture1 sampler at texture unit 1. It works because draw has already
        // made this program current.
        GLES20.glUniform1i(texture1Handle, 1);
    }
}
