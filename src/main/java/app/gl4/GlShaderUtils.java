/*
 * Helpers for building GL ES 2.0 shader programs, plus the direct buffers and constants used to
 * draw a full-screen textured quad. createProgram compiles both shaders through loadShader, links
 * them, and then detaches and deletes the shaders. It returns 0 or throws RuntimeException on
 * failure. The static buffers are built once, when the class loads, from the coordinate arrays and
 * are shared by every caller.
 */
package app.gl4;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlShaderUtils {

	public static void checkGlError(String op) {
		int error;
		// The loop throws on the first pending error it finds, so only that one error is logged
		// and reported.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			String msg = op + ": glError 0x" + Integer.toHexString(error);
			Log.e("GlUtilsLog", msg);
			throw new RuntimeException(msg);
		}
	}

	public static FloatBuffer createFloatBuffer(float[] coords) {
		// Uses 4 bytes per float in native order, which GL needs for client memory; e.g. 8 coords
		// take 32 bytes. The position is reset to 0 so GL reads from the first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
		bb.order(ByteOrder.nativeOrder());

		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(coords);
		fb.position(0);
		return fb;
	}

	/**
	 * Synchronized on the class, so two threads never run it at the same time.
	 */
	public static synchronized int createProgram(String vertexSource, String fragmentSource) throws RuntimeException {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		// A 0 here means glCreateShader reported an error; a failed compile throws instead.
		if (vertexShader == 0) {
			return 0;
		}

		int fragmentShader;
		try {
			fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		} catch (RuntimeException e) {
			// Deletes the vertex shader before rethrowing so it is not left allocated.
			GLES20.glDeleteShader(vertexShader);
			throw e;
		}
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		int program = GLES20.glCreateProgram();
		checkGlError("glCreateProgram");
		if (program == 0) {
			Log.e("GlUtilsLog", "Could not create program");
		}

		GLES20.glAttachShader(program, vertexShader);
		checkGlError("glAttachShader");
		GLES20.glAttachShader(program, fragmentShader);
		checkGlError("glAttachShader");

		GLES20.glLinkProgram(program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		// If linking fails, the info log is logged, the program is deleted and 0 is returned.
		if (linkStatus[0] != GLES20.GL_TRUE) {
			Log.e("GlUtilsLog", "Could not link program: ");
			Log.e("GlUtilsLog", GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		// The shaders are deleted in every outcome; a linked program keeps its compiled code, and
		// detaching first lets GL free the shader objects right away.
		if (vertexShader > 0) {
			if (program != 0) {
				GLES20.glDetachShader(program, vertexShader);
			}
			GLES20.glDeleteShader(vertexShader);
		}
		if (fragmentShader > 0) {
			if (program != 0) {
				GLES20.glDetachShader(program, fragmentShader);
			}
			GLES20.glDeleteShader(fragmentShader);
		}
		return program;
	}

	public static ShortBuffer createShortBuffer(short[] coords) {
		// Uses 2 bytes per short; this buffer holds the index array for DRAW_ORDER.
		ByteBuffer buffer = ByteBuffer.allocateDirect(coords.length * 2);
		buffer.order(ByteOrder.nativeOrder());

		ShortBuffer shortBuffer = buffer.asShortBuffer();
		shortBuffer.put(coords);
		shortBuffer.position(0);
		return shortBuffer;
	}

	public static int loadShader(int shaderType, String source) throws RuntimeException {
		int shader = GLES20.glCreateShader(shaderType);
		try {
			checkGlError("glCreateShader type=" + shaderType);
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Returns 0 instead of throwing when the shader object could not be created.
			return 0;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Log.e("GlUtilsLog", "Could not compile shader " + shaderType + ":");
			Log.e("GlUtilsLog", " " + GLES20.glGetShaderInfoLog(shader));
			// Deletes the failed shader before throwing, so callers have nothing to clean up.
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("can't load shader");
		}
		return shader;
	}


	public static final float[] IDENTITY_MATRIX;
	public static final float[] FLIP_Y_MATRIX;
	/**
	 * Four (x, y) corners in clip space: top right, top left, bottom right, bottom left, in the
	 * order the DRAW_ORDER indices use.
	 */
	public static final float[] FULL_RECTANGLE_COORDS = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f,};
	public static final float[] TEXTURE_COORDS = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,};
	/**
	 * The same corners with v swapped, e.g. the top-right vertex samples (1, 0) instead of (1, 1),
	 * which flips the image vertically.
	 */
	public static final float[] FLIPPED_TEXTURE_COORDS = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f,};
	/**
	 * Two triangles, 0-1-2 and 1-3-2, which together cover the whole quad.
	 */
	public static final short[] DRAW_ORDER = {0, 1, 2, 1, 3, 2};

	/**
	 * Each buffer starts at position 0; because they are static, any change to a position is seen
	 * by every later user.
	 */
	public static FloatBuffer fullRectBuffer = createFloatBuffer(FULL_RECTANGLE_COORDS);
	public static FloatBuffer texCoordBuffer = createFloatBuffer(TEXTURE_COORDS);
	public static FloatBuffer flippedTexCoordBuffer = createFloatBuffer(FLIPPED_TEXTURE_COORDS);
	public static ShortBuffer drawOrderBuffer = createShortBuffer(DRAW_ORDER);

	static {
		IDENTITY_MATRIX = new float[16];
		Matrix.setIdentityM(IDENTITY_MATRIX, 0);

		FLIP_Y_MATRIX = new float[16];
		FLIP_Y_MATRIX[0] = 1.0f;
		FLIP_Y_MATRIX[1] = 0.0f;
		FLIP_Y_MATRIX[2] = 0.0f;
		FLIP_Y_MATRIX[3] = 0.0f;

		FLIP_Y_MATRIX[4] = 0.0f;
		// Column-major identity with element 5 set to -1, so it maps (x, y, z, 1) to (x, -y, z,
		// 1).
		FLIP_Y_MATRIX[5] = -1.0f;
		FLIP_Y_MATRIX[6] = 0.0f;
		FLIP_Y_MATRIX[7] = 0.0f;

		FLIP_Y_MATRIX[8] = 0.0f;
		FLIP_Y_MATRIX[9] = 0.0f;
		FLIP_Y_MATRIX[10] = 1.0f;
		FLIP_Y_MATRIX[11] = 0.0f;

		FLIP_Y_MATRIX[12] = 0.0f;
		FLIP_Y_MATRIX[13] = 0.0f;
		FLIP_Y_MATRIX[14] = 0.0f;
		FLIP_Y_MATRIX[15] = 1.0f;

	}

}
