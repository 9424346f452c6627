/*
 * Renders a full-screen quad through one shader program that samples up to 20 input textures,
 * drawing either into this filter's own framebuffer texture or into a centered, aspect-fitted rect
 * of the current one. Inputs are set per texture unit with setInput as a Bitmap (uploaded and
 * owned here), a raw texture id, or an upstream filter; in the last case the upstream registers
 * this filter as a target and pushes its output texture id into this filter's unit each time it
 * draws. Call the constructor, then initProgram, then setupOutputFramebuffer, then draw, with
 * upstream filters drawn first; destroy frees the program, the output and the textures created
 * from Bitmaps.
 */
package app.gl.filter2;

import gl.GlUtil;
import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import effect2.FilterContext;

public class BaseGlFilter {
    protected int program;
    protected int positionAttrib;
    protected int texCoordAttrib;

    /**
     * Single-element arrays so the GL gen and delete calls can fill them; null means released, and
     * an outputTextureIds entry of -1 means no texture was generated yet.
     */
    protected int[] framebufferIds;
    protected int[] outputTextureIds;

    /**
     * Both this array and textureUnits hold 20 entries, so textureCount must not exceed 20.
     */
    protected int[] textureUniformLocations = new int[20];
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer bitmapTexCoords;
    protected FloatBuffer fboTexCoords;
    protected List<Integer> textureUnits = Arrays.asList(GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5,
            GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8, GLES20.GL_TEXTURE9,
            GLES20.GL_TEXTURE10, GLES20.GL_TEXTURE11, GLES20.GL_TEXTURE12, GLES20.GL_TEXTURE13, GLES20.GL_TEXTURE14, GLES20.GL_TEXTURE15, GLES20.GL_TEXTURE16, GLES20.GL_TEXTURE17, GLES20.GL_TEXTURE18, GLES20.GL_TEXTURE19);

    private boolean useHalfFloat = false;
    private final String debugTag;
    protected Rect targetRect;
    protected int textureCount;
    /**
     * Set only by setupOutputFramebuffer; draw reads it together with targetRect and
     * framebufferIds, so that setup must run before the first draw.
     */
    protected FilterContext inputSize;

    /**
     * Both maps are keyed by unit index; inputs keeps the object passed to setInput so destroy and
     * setInput can tell which texture ids were created here from a Bitmap.
     */
    protected Map<Integer, Integer> textureIdsByUnit = new HashMap<>();
    protected Map<Integer, Object> inputs = new HashMap<>();
    /**
     * Each pair is a downstream filter and the unit index into which draw writes this filter's
     * output texture id.
     */
    protected List<Pair<BaseGlFilter, Integer>> targets = new ArrayList<>();

    public BaseGlFilter() {
        this(1);
    }

    /**
     * Fits a rect with the output's aspect ratio centered into the view.
     */
    private void updateTargetRect(int viewWidth, int viewHeight, int outputWidth, int outputHeight) {
        // Example: a 1080x1920 view with 1000x1000 output gives ratio 0.5625 < 1.0, so width 1080,
        // height 1080, top 420 and rect (0,420,1080,1500); a 1920x1080 view takes the other
        // branch, giving left 420.
        float outputAspectRatio = outputWidth * 1.0f / outputHeight;
        int left, top, width, height;
        if (viewWidth * 1.0f / viewHeight < outputAspectRatio) {
            width = viewWidth;
            height = (int) (outputHeight * 1.0f / outputWidth * viewWidth);
            top = (viewHeight - height) / 2;
            left = (viewWidth - width) / 2;
        } else {
            width = (int) (outputAspectRatio * viewHeight);
            height = viewHeight;
            left = (viewWidth - width) / 2;
            top = (viewHeight - height) / 2;
        }
        Rect newRect = new Rect();
        targetRect = newRect;
        newRect.left = left;
        newRect.top = top;
        newRect.right = left + width;
        newRect.bottom = top + height;
        System.out.println(getClass().getSimpleName() + " reset targetRect" + targetRect.width() + " , " + targetRect.height());
    }

    protected void onPreDraw() {
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
        program = 0;
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if (bitmapTexCoords != null) {
            bitmapTexCoords.clear();
            bitmapTexCoords = null;
        }
        if (fboTexCoords != null) {
            fboTexCoords.clear();
            fboTexCoords = null;
        }
        releaseOutputs();

        //注意：释放Filter Texture
        final int textureTotal = textureIdsByUnit.size();
        final int[] textures = new int[textureTotal];
        int index = 0;
        for (Map.Entry<Integer, Integer> entry : textureIdsByUnit.entrySet()) {
            if (inputs.get(entry.getKey()) instanceof Bitmap) {
                textures[index++] = entry.getValue();
            }
        }
        // The array is sized for every entry but only the first index slots are filled, so the
        // count passed is index, not textures.length.
        GLES20.glDeleteTextures(index, textures, 0);
    }

    public void releaseOutputs() {
        //注意：释放framebufferTexture
        if (this.outputTextureIds != null) {
            // Nulling both fields makes a second call, or the later call inside destroy, delete
            // nothing.
            GLES20.glDeleteTextures(1, this.outputTextureIds, 0);
            outputTextureIds = null;
        }

        //注意：释放 framebuffer
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            this.framebufferIds = null;
        }
    }

    public void initProgram(String vertexShaderCode, String fragmentShaderCode) {
        createProgram(vertexShaderCode, fragmentShaderCode);
        positionAttrib = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "aTexCoord");

        // Unit 0 samples the uniform sTexture and unit i > 0 samples u_Texture + i, so a shader
        // for three inputs declares sTexture, u_Texture1 and u_Texture2.
        for (int i = 0; i < textureCount; ++i) {
            if (i == 0) {
                textureUniformLocations[i] = GLES20.glGetUniformLocation(program, "sTexture");
            } else {
                textureUniformLocations[i] = GLES20.glGetUniformLocation(program, "u_Texture" + i);
            }
        }
    }

    public BaseGlFilter(int maxTextures) {
        this.textureCount = maxTextures;
        debugTag = getClass().getSimpleName() + "#" + toString();

        // Four vertices of two floats at four bytes each make 32 bytes, ordered top-left,
        // top-right, bottom-left, bottom-right for a triangle strip.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(new float[]{-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f});
        vertexBuffer.position(0);

        // Maps the top-left vertex to texture coordinate (0,0); the framebuffer set below swaps
        // the t values of the top and bottom rows.
        bitmapTexCoords = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        bitmapTexCoords.position(0);

        // Flipped texture coordinates used when rendering into the framebuffer.
        fboTexCoords = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
        fboTexCoords.position(0);
    }

    public void setupOutputFramebuffer(FilterContext sceneSize, boolean useHalfFloat) {
        this.useHalfFloat = useHalfFloat;
        inputSize = sceneSize;
        updateTargetRect(inputSize.viewWidth, inputSize.viewHeight, inputSize.outputWidth, inputSize.outputHeight);
        int fboWidth = inputSize.outputWidth;
        int fboHeight = inputSize.outputHeight;
        // Calling setup again, for example after a size change, deletes the old framebuffer and
        // texture before making new ones at the new output size.
        if (framebufferIds != null && framebufferIds[0] != 0) {
            glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }

        if (outputTextureIds != null && outputTextureIds[0] != -1) {
            glDeleteTextures(1, outputTextureIds, 0);
            outputTextureIds = null;
        }

        framebufferIds = new int[1];
        outputTextureIds = new int[]{-1};

        glGenFramebuffers(1, framebufferIds, 0);
        glGenTextures(1, outputTextureIds, 0);

        glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[0]);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, outputTextureIds[0]);
        // RGBA16F with GL_HALF_FLOAT is a GLES 3.0 format, so the half-float path needs a 3.0
        // context.
        if (useHalfFloat) {
            glTexImage2D(GL_TEXTURE_2D, 0, GLES30.GL_RGBA16F, fboWidth, fboHeight, 0, GL_RGBA, GLES30.GL_HALF_FLOAT, null);
        } else {
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, fboWidth, fboHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        }
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // The texture becomes color attachment 0, so anything drawn while this framebuffer is
        // bound lands in outputTextureIds[0].
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, outputTextureIds[0], 0);

        // Both bindings are reset so that later GL calls do not change this texture or draw into
        // this framebuffer.
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
    }

    public void createProgram(String vertexSource, String fragmentSource) {
        program = GlUtil.helper.createProgram(vertexSource, fragmentSource);
    }

    public void setInputTexture(int unit, int id) {
        textureIdsByUnit.put(unit, id);
    }

    public int draw(boolean useFrameBuffer) {
        // Render into the framebuffer when asked to or when other filters consume the output.
        boolean renderToFbo = useFrameBuffer || !targets.isEmpty();
        // Framebuffer output fills the whole output size, for example 0,0,1000,1000; screen output
        // is limited to the letterboxed targetRect, such as 0,420,1080,1080.
        if (renderToFbo) {
            System.out.println("target " + targetRect.width() + " , " + targetRect.height());
            glViewport(0, 0, inputSize.outputWidth, inputSize.outputHeight);
        } else {
            glViewport(targetRect.left, targetRect.top, targetRect.width(), targetRect.height());
        }
        if (renderToFbo) {
            // The framebuffer is bound before glClear so the clear hits the offscreen target
            // rather than the screen.
            glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[0]);
        }

        //注意清除颜色缓存和深度缓存,不然会一直在上一帧buffer叠加绘制
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glUseProgram(program);

        // Every unit from 0 to textureCount - 1 must have an id in textureIdsByUnit, because the
        // map value is unboxed to int here.
        for (int i = 0; i < textureCount; ++i) {
            glActiveTexture(textureUnits.get(i));
            glBindTexture(GL_TEXTURE_2D, (int) textureIdsByUnit.get(i));
            glUniform1i(textureUniformLocations[i], i);
        }

        //注册vertex attrib,并进行数据绑定
        glEnableVertexAttribArray(positionAttrib);
        if (vertexBuffer != null) {
            glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        }
        glEnableVertexAttribArray(texCoordAttrib);
        if (renderToFbo) {
            System.out.println("useFBO");
            if (fboTexCoords != null) {
                glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, fboTexCoords);
            }
        } else {
            System.out.println("useBitmap");
            if (bitmapTexCoords != null) {
                glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, bitmapTexCoords);
            }
        }
        onPreDraw();

        //实际绘制
        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        int result;

        // Rebinding framebuffer 0 returns later drawing to the screen; each target then gets this
        // frame's output id in its registered unit, so targets must draw after this filter.
        if (renderToFbo) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            result = outputTextureIds[0];

            for (Pair<BaseGlFilter, Integer> target : targets) {
                target.first.setInputTexture(target.second, result);
            }
        } else {
            // -1 tells the caller nothing was rendered offscreen.
            result = -1;
        }

        //解绑数据和vertexAttrib
        glDisableVertexAttribArray(positionAttrib);
        glDisableVertexAttribArray(texCoordAttrib);
        // Only the unit left active by the loop, the last one, is unbound; the lower units keep
        // their textures.
        glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        glUseProgram(0);
        return result;
    }

    public void setInput(int index, Object item) {
        if (item instanceof Bitmap) {
            // The previous texture on this unit is deleted only when it was also created from a
            // Bitmap, so a caller's Integer texture id is never deleted here.
            Integer oldTextureId = textureIdsByUnit.get(index);
            if (oldTextureId != null && inputs.get(index) instanceof Bitmap) {
                GLES20.glDeleteTextures(1, new int[]{oldTextureId}, 0);
            }
            int textureId = GlUtil.helper.createTexture((Bitmap) item);
            textureIdsByUnit.put(index, textureId);
        } else if (item instanceof BaseGlFilter) {
            ((BaseGlFilter) item).addTarget(this, index);
        } else if (item instanceof Integer) {
            textureIdsByUnit.put(index, (Integer) item);
        }
        // Recorded for every type, including ones matching no branch above, which then leave
        // textureIdsByUnit unchanged.
        inputs.put(index, item);
    }

    public void addTarget(BaseGlFilter target, int index) {
        // Adding the same target and index twice is not prevented, so that pair then receives the
        // id twice per draw.
        targets.add(new Pair<BaseGlFilter, Integer>(target, index));
    }
}
