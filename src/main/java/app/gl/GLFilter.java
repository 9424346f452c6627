package app.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import filters2.BitmapInputFilter;

/**
 * Two-input shader filter (app.blend.MixtureFilter's base): the frame is inputImageTexture and the
 * bitmap or texture set on it is inputImageTexture2, both read at the same, unrotated coordinates.
 * Only the fragment shader is given; the vertex shader passes textureCoordinate and
 * textureCoordinate2 on to it.
 */
public class GLFilter extends BitmapInputFilter {
    private static final String TWO_INPUT_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "}";

    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public GLFilter(String fragmentShader) {
        super(TWO_INPUT_VERTEX_SHADER, fragmentShader);
        FloatBuffer buffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(TEXTURE_COORDS).position(0);
        textureBuffer = buffer;
    }
}
