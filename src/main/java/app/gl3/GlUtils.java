package app.gl3;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class GlUtils {
    public static final float[] IDENTITY_MATRIX = new float[16];
    public static final float[] FLIP_Y_VERTICES;
    public static final float[] FULL_RECT_VERTICES;
    public static final float[] FLIP_VERTICAL_VERTICES;
    public static final float[] TEX_COORDS;
    public static final float[] FLIPPED_TEX_COORDS;
    public static final short[] QUAD_INDICES;
    public static FloatBuffer fullRectVertexBuffer;
    public static FloatBuffer flippedVertexBuffer;
    public static FloatBuffer texCoordBuffer;
    public static FloatBuffer flippedTexCoordBuffer;
    public static ShortBuffer indexBuffer;

    public static void checkGlError(String op) {
        checkGlError(op, true);
    }

    /**
     * When sslMsg is false, a GL error is only logged, and the error flag read here is cleared.
     */
    public static void checkGlError(String op, boolean sslMsg) {
        int error;
        if ((error = GLES20.glGetError()) != 0) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtilsLog", msg);
            if (sslMsg) {
                throw new RuntimeException(msg);
            }
        }

    }

    /**
     * GL reads vertex data from native memory, so the buffer is direct and in native byte order,
     * with 4 bytes per float; position is reset to 0 so GL reads from the start.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }

    public static IntBuffer createIntBuffer(int[] intArray) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(intArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.put(intArray);
        ((Buffer) intBuffer).position(0);
        return intBuffer;
    }

    public static ShortBuffer createShortBuffer(short[] shortArray) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(shortArray.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(shortArray);
        ((Buffer) shortBuffer).position(0);
        return shortBuffer;
    }

    public static synchronized int createProgram(String vertexSource, String fragmentSource) throws RuntimeException {
        return createProgram(vertexSource, fragmentSource, true);
    }

    /**
     * Returns 0 when either shader fails to compile or linking fails. When exception is true, GL
     * errors and compile failures throw instead.
     */
    public static synchronized int createProgram(String vertexSource, String fragmentSource, boolean exception) throws RuntimeException {
        int[] linkStatus = new int[1];
        int vertexShader = compileShader(35633, vertexSource, exception);
        if (vertexShader == 0) {
            return 0;
        } else {
            int pixelShader = compileShader(35632, fragmentSource, exception);
            if (pixelShader == 0) {
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                checkGlError("glCreateProgram", exception);
                if (program == 0) {
                    Log.e("GlUtilsLog", "Could not create program");
                }

                GLES20.glAttachShader(program, vertexShader);
                checkGlError("glAttachShader", exception);
                GLES20.glAttachShader(program, pixelShader);
                checkGlError("glAttachShader", exception);
                GLES20.glLinkProgram(program);
                // 35714 is GL_LINK_STATUS; a value of 1 means GL_TRUE.
                GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
                if (linkStatus[0] != 1) {
                    Log.e("GlUtilsLog", "Could not link program: ");
                    Log.e("GlUtilsLog", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }

                // The shaders are detached and deleted once linking is done; a linked program does
                // not need them afterwards.
                if (vertexShader > 0) {
                    GLES20.glDetachShader(program, vertexShader);
                    GLES20.glDeleteShader(vertexShader);
                }

                if (pixelShader > 0) {
                    GLES20.glDetachShader(program, pixelShader);
                    GLES20.glDeleteShader(pixelShader);
                }

                return program;
            }
        }
    }

    /**
     * Returns 0 if creating the shader raised a GL error. On a compile failure with exception
     * false, the shader is deleted but its name is still returned.
     */
    public static int compileShader(int shaderType, String source, boolean exception) throws RuntimeException {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(shaderType);

        try {
            // This check always uses the throwing form, so a creation error is caught here and
            // becomes a return of 0.
            checkGlError("glCreateShader type=" + shaderType);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, 35713, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("GlUtilsLog", "Could not compile shader " + shaderType + ":");
            Log.e("GlUtilsLog", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            if (exception) {
                throw new RuntimeException("can't load shader");
            }
        }

        return shader;
    }

    public GlUtils() {
    }

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
        // This is a 4x4 column-major matrix that negates y, not a vertex list.
        FLIP_Y_VERTICES = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
        // Corners run (1,1), (-1,1), (1,-1), (-1,-1), matching TEX_COORDS entry by entry. For
        // example, clip (1,1) maps to texture (1,1).
        FULL_RECT_VERTICES = new float[]{1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F, -1.0F, -1.0F};
        // The same corners with y negated.
        FLIP_VERTICAL_VERTICES = new float[]{1.0F, -1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F};
        TEX_COORDS = new float[]{1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F};
        // TEX_COORDS with v swapped between 0 and 1.
        FLIPPED_TEX_COORDS = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};
        // Two triangles, 0-1-2 and 0-3-2, cover the quad using the corner order above.
        QUAD_INDICES = new short[]{0, 1, 2, 0, 3, 2};
        fullRectVertexBuffer = createFloatBuffer(FULL_RECT_VERTICES);
        flippedVertexBuffer = createFloatBuffer(FLIP_VERTICAL_VERTICES);
        texCoordBuffer = createFloatBuffer(TEX_COORDS);
        flippedTexCoordBuffer = createFloatBuffer(FLIPPED_TEX_COORDS);
        indexBuffer = createShortBuffer(QUAD_INDICES);
    }
}
