/*
 * Static helpers for GLES 2.0 code on Android: glGetError checks, direct native-order buffers,
 * shader compile and link, shared full-screen quad geometry, bitmap-to-texture upload and
 * read-back, limit and version queries, and centred-crop maths on aspect ratios. The static block
 * fills the quad arrays and wraps them in buffers once per class load, and the alias fields
 * declared after it take those same buffer objects. Every GL call acts on the context current on
 * the calling thread, and the texture-size limit is cached in one static field.
 */
package app.gl3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.geometry2.PointF2;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class GlUtils {
    /**
     * Shared by every alias below, so writing into it changes the matrix for all users.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];
    /**
     * A 4x4 scale matrix with -1 for y, so it mirrors vertically; it holds no vertex positions.
     */
    public static final float[] FLIP_Y_VERTICES;
    /**
     * Four x, y clip-space corners, two floats each: top-right, top-left, bottom-right,
     * bottom-left, the order a triangle strip needs.
     */
    public static final float[] FULL_RECT_VERTICES;
    /**
     * The same corners with y negated, so a picture drawn through it comes out upside down
     * relative to FULL_RECT_VERTICES.
     */
    public static final float[] FLIP_VERTICAL_VERTICES;
    /**
     * Paired corner for corner with FULL_RECT_VERTICES, with t = 1 at the top.
     */
    public static final float[] TEX_COORDS;
    /**
     * The same coordinates with t swapped, flipping the sampled image vertically.
     */
    public static final float[] FLIPPED_TEX_COORDS;
    public static final short[] QUAD_INDICES;
    /**
     * Each buffer is one object shared by all callers, so moving its position affects every other
     * user.
     */
    public static FloatBuffer fullRectVertexBuffer;
    public static FloatBuffer flippedVertexBuffer;
    public static FloatBuffer texCoordBuffer;
    public static FloatBuffer flippedTexCoordBuffer;
    public static ShortBuffer indexBuffer;

    public static void checkGlError(String op) {
        checkGlError(op, true);
    }

    /**
     * With sslMsg true a pending error is logged and then thrown as a RuntimeException; false only
     * logs. Each call reads and clears the one error glGetError returns; GL_INVALID_ENUM, for
     * example, logs "op: glError 0x500".
     */
    public static void checkGlError(String op, boolean sslMsg) {
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtilsLog", msg);
            if (sslMsg) {
                throw new RuntimeException(msg);
            }
        }

    }

    /**
     * Direct storage in native byte order lets GL read the floats in place, 4 bytes each. put
     * leaves the position at the end, so it is reset to 0; otherwise GL would start reading past
     * the data.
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

    /**
     * Two bytes per short, with the same layout and position reset as the float version.
     */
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
     * Returns 0 when a shader fails to compile without throwing or when linking fails; with
     * exception true a compile failure throws, and a vertex shader already made is deleted first.
     * Synchronized on the class, so two threads never run it at once.
     */
    public static synchronized int createProgram(String vertexSource, String fragmentSource, boolean exception) throws RuntimeException {
        int[] linkStatus = new int[1];
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource, exception);
        if (vertexShader == 0) {
            return 0;
        } else {
            int pixelShader;
            try {
                pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource, exception);
            } catch (RuntimeException e) {
                GLES20.glDeleteShader(vertexShader);
                throw e;
            }
            if (pixelShader == 0) {
                GLES20.glDeleteShader(vertexShader);
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                // With exception false a GL error here is only logged, and attach and link still
                // run.
                checkGlError("glCreateProgram", exception);
                if (program == 0) {
                    Log.e("GlUtilsLog", "Could not create program");
                }

                GLES20.glAttachShader(program, vertexShader);
                checkGlError("glAttachShader", exception);
                GLES20.glAttachShader(program, pixelShader);
                checkGlError("glAttachShader", exception);
                GLES20.glLinkProgram(program);
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // The info log is read before the delete because it goes with the program.
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    Log.e("GlUtilsLog", "Could not link program: ");
                    Log.e("GlUtilsLog", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }

                // Once linked, the program no longer needs its shader objects, so they are
                // detached and deleted on success and failure alike; names of 0 or less are
                // skipped.
                if (vertexShader > 0) {
                    if (program != 0) {
                        GLES20.glDetachShader(program, vertexShader);
                    }
                    GLES20.glDeleteShader(vertexShader);
                }

                if (pixelShader > 0) {
                    if (program != 0) {
                        GLES20.glDetachShader(program, pixelShader);
                    }
                    GLES20.glDeleteShader(pixelShader);
                }

                return program;
            }
        }
    }

    /**
     * Creation errors never throw, whatever exception says: checkGlError runs in throwing mode and
     * the catch turns the throw into 0, and an error pending from any earlier GL call takes the
     * same path.
     */
    public static int compileShader(int shaderType, String source, boolean exception) throws RuntimeException {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(shaderType);

        try {
            checkGlError("glCreateShader type=" + shaderType);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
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
        FLIP_Y_VERTICES = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
        FULL_RECT_VERTICES = new float[]{1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F, -1.0F, -1.0F};
        FLIP_VERTICAL_VERTICES = new float[]{1.0F, -1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F};
        TEX_COORDS = new float[]{1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F};
        FLIPPED_TEX_COORDS = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};
        // Two triangles, 0-1-2 and 0-3-2, cover a quad whose corners run round it in order, as the
        // layers' vertex buffers give them; they do not fit the corner order above.
        QUAD_INDICES = new short[]{0, 1, 2, 0, 3, 2};
        // Built once here from the arrays above and shared.
        fullRectVertexBuffer = createFloatBuffer(FULL_RECT_VERTICES);
        flippedVertexBuffer = createFloatBuffer(FLIP_VERTICAL_VERTICES);
        texCoordBuffer = createFloatBuffer(TEX_COORDS);
        flippedTexCoordBuffer = createFloatBuffer(FLIPPED_TEX_COORDS);
        indexBuffer = createShortBuffer(QUAD_INDICES);
    }

    // The quad buffers and matrices under the names the filters use.
    public static final float[] DEFAULT_TEX_MATRIX = IDENTITY_MATRIX;
    public static final float[] defaultTexMatrix = IDENTITY_MATRIX;
    public static final FloatBuffer VERTEX_BUFFER = fullRectVertexBuffer;
    public static final FloatBuffer vertexBuffer = fullRectVertexBuffer;
    public static final FloatBuffer VERTEX_COORDS = fullRectVertexBuffer;
    public static final FloatBuffer TEX_COORD_BUFFER = texCoordBuffer;
    public static final FloatBuffer TEXTURE_COORDS = texCoordBuffer;

    private static int maxTextureSize;

    /** Clears the bound target to an ARGB colour. */
    public static void clear(int color) {
        // Each channel 0..255 becomes 0..1, so 0x80FF0000 clears to 1, 0, 0 with alpha about
        // 0.502. Only the colour buffer is cleared, not depth or stencil.
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public static void clearColor(int color) {
        clear(color);
    }

    /** Logs a pending GL error without throwing. */
    public static void logError(String op) {
        checkGlError(op, false);
    }

    /**
     * Like the logging check, but it reports whether an error was pending and never throws.
     */
    public static boolean hasGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlUtilsLog", op + ": glError 0x" + Integer.toHexString(error));
            return true;
        }
        return false;
    }

    public static void log(String message) {
        Log.d("GlUtilsLog", message);
    }

    /**
     * Leaves the new texture bound to GL_TEXTURE_2D on the active unit. Linear filtering without
     * mipmaps and clamp-to-edge wrap let ES 2.0 sample textures whose sides are not powers of two;
     * GLUtils.texImage2D takes the format from the bitmap.
     */
    public static int createTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }

    /**
     * ONE with ONE_MINUS_SRC_ALPHA is blending for colours already multiplied by their alpha.
     */
    public static void setBlendEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /** Reads a rectangle of the bound target into a bitmap (GL rows run bottom-up). */
    public static Bitmap readPixelsAsBitmap(int x, int y, int width, int height) {
        // Four bytes per pixel in RGBA order, which ARGB_8888 also stores as R, G, B, A bytes, so
        // copyPixelsFromBuffer needs no conversion. The first row copied is GL's bottom row, so
        // the bitmap's top row is the region's bottom.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ((Buffer) pixels).rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    public static boolean supportsGles3() {
        String version = GLES20.glGetString(GLES20.GL_VERSION);
        // Matches strings such as "OpenGL ES 3.2 ..." but not "OpenGL ES 2.0 ..."; a null string
        // gives false.
        return version != null && version.matches(".*OpenGL ES [3-9].*");
    }

    /** GL_MAX_TEXTURE_SIZE; with cached, the first answer is kept. */
    public static int getMaxSize(boolean cached) {
        // A query that gives 0 or less does not overwrite the field, so the result stays 0 until
        // one succeeds; after an answer of 4096, cached calls return 4096 without touching GL.
        if (!cached || maxTextureSize <= 0) {
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            if (size[0] > 0) {
                maxTextureSize = size[0];
            }
        }
        return maxTextureSize;
    }

    public static int queryLimit(boolean cached) {
        return getMaxSize(cached);
    }

    public static boolean isSizeSupported(int width, int height, boolean cached) {
        int max = getMaxSize(cached);
        // An unknown limit of 0 or less counts as fitting; with a limit of 4096, 5000 x 3000 gives
        // false and 4096 x 4096 gives true.
        return width > 0 && height > 0 && (max <= 0 || (width <= max && height <= max));
    }

    /** Scales a canvas size down, keeping its aspect, until both sides fit a texture. */
    public static void applyCanvasSize(PointF2 size, boolean cached) {
        // With a limit of 4096, 8192 x 4096 gives scale 0.5 and becomes 4096 x 2048. The casts
        // truncate, so a side can come out one lower, and a size already within the limit is left
        // untouched.
        int max = getMaxSize(cached);
        float longer = Math.max(size.getX(), size.getY());
        if (max > 0 && longer > max) {
            float scale = max / longer;
            size.setX((int) (size.getX() * scale));
            size.setY((int) (size.getY() * scale));
        }
    }

    /**
     * The part of a source with aspect srcAspect (width / height) that fills a target of aspect
     * dstAspect when centred, as fractions of the source: {x, y, width, height}.
     */
    /** Also the full-screen quad and its texture coordinates, under the names small's renderers use. */
    public static final FloatBuffer positionBuffer = fullRectVertexBuffer;
    public static final FloatBuffer TEXTURE_BUFFER = texCoordBuffer;
    public static final FloatBuffer textureBuffer = texCoordBuffer;

    /**
     * 0 binds the default framebuffer.
     */
    public static void bindFrameBuffer(int frameBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    }

    /**
     * 0 when no program is in use.
     */
    public static int getCurrentProgram() {
        int[] program = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
        return program[0];
    }

    /** Writes the ARGB color as r, g, b, a in 0..1 into out. */
    public static void colorToRgba(float[] out, int color) {
        // out must hold at least four floats; it is written in place.
        out[0] = android.graphics.Color.red(color) / 255f;
        out[1] = android.graphics.Color.green(color) / 255f;
        out[2] = android.graphics.Color.blue(color) / 255f;
        out[3] = android.graphics.Color.alpha(color) / 255f;
    }

    /** A new texture holding the bitmap; 0 when there is no bitmap to load. */
    public static int loadTexture(Bitmap bitmap) {
        // GL never gives 0 as a texture name, so 0 cannot be mistaken for a real texture.
        return bitmap == null || bitmap.isRecycled() ? 0 : createTexture(bitmap);
    }

    /**
     * Uploads the bitmap into textureId, or into a new texture when textureId is 0, and returns the
     * texture; ownBitmap recycles the bitmap afterwards. No bitmap leaves textureId as it is.
     */
    public static int loadTexture(Bitmap bitmap, int textureId, boolean ownBitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return textureId;
        }
        int texture = textureId;
        if (texture == 0) {
            texture = createTexture(bitmap);
        } else {
            // texImage2D replaces the storage at the bitmap's size and keeps the texture's
            // existing filter and wrap settings.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        // Reached only after an upload; the early return for a missing bitmap never recycles.
        if (ownBitmap) {
            bitmap.recycle();
        }
        return texture;
    }

    /** The region of the bound framebuffer as a bitmap; null for an empty region. */
    public static Bitmap readPixels(int x, int y, int width, int height) {
        // The guard keeps Bitmap.createBitmap from being called with a zero side, which it rejects
        // with an exception.
        return width <= 0 || height <= 0 ? null : readPixelsAsBitmap(x, y, width, height);
    }

    public static boolean isGles3Supported() {
        return supportsGles3();
    }

    /** Fence syncs come with ES 3.0. */
    public static boolean supportsFenceSync() {
        // Decided by the version string alone.
        return supportsGles3();
    }

    /** Crop of a source of aspect srcAspect to the target aspect: x, y, width, height. */
    public static float[] calCenterCropRegion(float targetAspect, float srcAspect) {
        // targetAspect is passed second: target 1 with source 2 gives {0.25, 0, 0.5, 1}.
        return computeFitCenter(srcAspect, targetAspect);
    }

    /** Crop of a source of aspect srcAspect to the container aspect: width, height, x, y. */
    public static float[] computeCropRect(float srcAspect, float containerAspect) {
        float[] crop = computeFitCenter(srcAspect, containerAspect);
        // The same numbers reordered, so {0.25, 0, 0.5, 1} becomes {0.5, 1, 0.25, 0}.
        return new float[]{crop[2], crop[3], crop[0], crop[1]};
    }

    /** Position x, y and scale x, y of the centred crop, as fractions of the source. */
    public static float[] computeFitScale(float srcAspect, float targetAspect) {
        return computeFitCenter(srcAspect, targetAspect);
    }

    /**
     * A source wider than the target keeps its full height and the centred fraction dst/src of its
     * width; otherwise it keeps its full width and src/dst of its height. Source 16/9 into 1 gives
     * width 0.5625 at x 0.21875, source 0.5 into 1 gives height 0.5 at y 0.25, and equal aspects
     * give {0, 0, 1, 1}.
     */
    public static float[] computeFitCenter(float srcAspect, float dstAspect) {
        if (srcAspect > dstAspect) {
            float w = dstAspect / srcAspect;
            return new float[]{(1 - w) / 2f, 0f, w, 1f};
        }
        float h = srcAspect / dstAspect;
        return new float[]{0f, (1 - h) / 2f, 1f, h};
    }

    /** Keeps the source's whole width and its top part. */
    public static float[] computeFitWidth(float srcAspect, float dstAspect) {
        // Source 0.5 into 1 keeps height 0.5; a source wider than the target keeps all of it.
        return new float[]{0f, 0f, 1f, Math.min(1f, srcAspect / dstAspect)};
    }

    /** Keeps the source's whole height and its left part. */
    public static float[] computeFitHeight(float srcAspect, float dstAspect) {
        // Source 2 into 1 keeps width 0.5; a source narrower than the target keeps all of it.
        return new float[]{0f, 0f, Math.min(1f, dstAspect / srcAspect), 1f};
    }

    /**
     * Same result as computeFitCenter, as is calcCropRatio below.
     */
    public static float[] getCropRegion(float srcAspect, float dstAspect) {
        return computeFitCenter(srcAspect, dstAspect);
    }

    public static float[] calcCropRatio(float srcAspect, float dstAspect) {
        return computeFitCenter(srcAspect, dstAspect);
    }
}
