/*
 * Base for a single-quad GLES 2.0 shader pass: it builds a program from its two sources, looks up
 * the position, inputTextureCoordinate and inputImageTexture locations, and draws one textured
 * quad into whatever framebuffer is bound. setFloat, setVec2 and setVec4 do not touch GL directly;
 * they queue tasks that renderFrame runs after glUseProgram, so the values reach this program.
 * Subclasses hook in through onInit, onInitialized, onSizeChanged, bindExtraTextures,
 * onDrawArraysAfter and onDestroy. init must run on the GL thread before renderFrame draws
 * anything.
 */
package filters2;

import android.opengl.GLES20;
import android.util.Log;

import app.store.PropertyStore;
import app.gl3.GlUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GlFilter {
    private final String vertexSource;
    private final String fragmentSource;

    /**
     * Filled from any thread by runOnDraw and drained on the draw thread; each access locks the
     * list itself.
     */
    private final LinkedList<Runnable> runOnDrawTasks = new LinkedList();
    /** 直接访问 */
    protected int programId;
    /** 直接访问 */
    protected int positionHandle;
    /** 直接访问 */
    protected int inputImageHandle;
    /** 直接访问 */
    protected int texCoordHandle;
    /** 直接访问 */
    protected int width;
    /** 直接访问 */
    protected int height;

    /**
     * Set only when onInit gets a positive program id and cleared by destroy; while false,
     * renderFrame returns its input without drawing.
     */
    private boolean initialized;
    protected boolean drawn;
    /** 直接访问 */
    protected float strength = 0;

    public GlFilter() {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n   textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    public GlFilter(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /**
     * Each retry also reruns onInitialized, so subclasses queue their stored uniform values again;
     * after the log, drawing continues with the same id.
     */
    protected void validateProgram() {
        int i = 1;
        boolean isProgram = GLES20.glIsProgram(programId);
        // 最多重新初始化10次
        while (!isProgram && i <= 10) {
            init();
            isProgram = GLES20.glIsProgram(programId);
            i++;
        }
        if (!isProgram) {
            Log.e("GPUImageFilter", String.format("invalid program! name: [%s], mGLProgId: [%s]", getClass().getName(), programId));
        }
    }

    public final void destroy() {
        GlUtils.checkGlError("framebuffer====== before destroy......" + getClass().getName());
        initialized = false;
        // onDestroy runs whether or not the id is still a program, so subclass resources are
        // released in both cases.
        if (!GLES20.glIsProgram(programId)) {
            onDestroy();
            return;
        }
        GLES20.glDeleteProgram(programId);
        onDestroy();
        programId = 0;
        GlUtils.checkGlError("framebuffer====== after destroy......" + getClass().getName());
    }

    public int getProgram() {
        return programId;
    }

    public void ensureInitialized() {
        if (!initialized) {
            init();
        }
    }

    /**
     * onInit must come first, because onInitialized queues uniforms at the handles it looks up.
     */
    public final void init() {
        GlUtils.checkGlError("framebuffer====== before init......" + getClass().getName());
        onInit();
        onInitialized();
        GlUtils.checkGlError("framebuffer====== after init......" + getClass().getName());
    }

    public void onInit() {
        programId = GlUtils.createProgram(vertexSource, fragmentSource);
        // A failed build leaves initialized false and the old handles unchanged, so renderFrame
        // skips drawing.
        if(programId <= 0) return;
        positionHandle = GLES20.glGetAttribLocation(programId, "position");
        inputImageHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        initialized = true;
    }

    public void onInitialized() {
    }

    public void onDestroy() {
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        GLES20.glViewport(0, 0, w, h);
        onSizeChanged(width, height);
    }

    protected void onSizeChanged(int width, int height) {
    }

    /**
     * Returns the input textureId unchanged; the result is in the framebuffer the caller has
     * bound.
     */
    public int renderFrame(int textureId, FloatBuffer vertices, FloatBuffer canvas) {
        if(!initialized) return textureId;
        GlUtils.checkGlError("framebuffer====== before onDraw......" + getClass().getName());
        validateProgram();
        GLES20.glUseProgram(programId);
        GlUtils.checkGlError("framebuffer====== after onDraw......1" + getClass().getName());

        int p11 = GlUtils.getCurrentProgram();
        if (programId == 0 || p11 == 0 || programId != p11) {
            Log.e("GPUImageFilter", getClass().getName() + "- programId: " + programId +", currProgramId: " + p11);
        }

        // Queued glUniform calls act on the current program, so they must run after glUseProgram.
        runPendingTasks();

        int p12 = GlUtils.getCurrentProgram();
        if (programId == 0 || p11 == 0 || programId != p12) {
            Log.e("GPUImageFilter", getClass().getName() + "- programId: " + programId +", currProgramId: " + p11);
        }

        GlUtils.checkGlError("framebuffer====== after onDraw.....2.0" + getClass().getName());
        // Buffers are rewound because glVertexAttribPointer reads from the current position; each
        // vertex uses two floats.
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);

        GlUtils.checkGlError("framebuffer====== after onDraw.....2.1" + getClass().getName());
        GLES20.glEnableVertexAttribArray(positionHandle);

        GlUtils.checkGlError("framebuffer====== after onDraw.....2.2" + getClass().getName());
        // If either the coordinate attribute or the sampler is missing, the input texture is not
        // bound; a textureId of 0 leaves unit 0 as it was.
        if (texCoordHandle > -1 && inputImageHandle > -1) {
            canvas.position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, canvas);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            if(textureId != 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(inputImageHandle, 0);
            }
        }

        bindExtraTextures();
        // 4 vertices give the two triangles of a quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        if (texCoordHandle > -1) GLES20.glDisableVertexAttribArray(texCoordHandle);

        onDrawArraysAfter();
        // This unbinds on whichever unit is active now, which is unit 3 after BitmapInputFilter's
        // bindExtraTextures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        drawn = true;
        return textureId;
    }

    protected void onDrawArraysAfter() {
    }

    protected void bindExtraTextures() {
    }

    public void runOnDraw(Runnable runnable) {
        if (runnable == null) {
            Log.e("GPUImageFilter", "runnable: " + runnable);
            return;
        }
        synchronized (runOnDrawTasks) {
            runOnDrawTasks.addLast(runnable);
        }
    }

    /**
     * Returns whether the queue was empty on entry. The lock is held only while popping a task, so
     * tasks queued during a run execute in the same call, and tasks left after a failure wait for
     * the next frame.
     */
    public boolean runPendingTasks() {
        boolean isEmpty;
        synchronized (runOnDrawTasks) {
            isEmpty = runOnDrawTasks.isEmpty();
        }
        while (true) {
            Runnable task;
            synchronized (runOnDrawTasks) {
                if (runOnDrawTasks.isEmpty()) break;
                task = runOnDrawTasks.removeFirst();
            }
            try {
                task.run();
                GlUtils.checkGlError("runOnDraw......" + getClass().getName() + "......" + task);
            } catch (Exception e) {
                Log.e("GPUImageFilter", "runOnDraw task failed: " + getClass().getName() + "......" + task, e);
                // 出错时停止执行剩余任务
                break;
            }
        }
        return isEmpty;
    }

    /**
     * The location and value are captured now and applied on the next renderFrame, in call order.
     */
    public void setFloat(int location, float v) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, v);
            }
        });
    }

    /**
     * The array is captured by reference and wrapped only when the task runs, so changing it
     * before the next draw changes what is uploaded.
     */
    public void setVec2(int location, float[] vec) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(vec));
            }
        });
    }

    public void setVec4(int location, float[] vec) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(vec));
            }
        });
    }

    public void applyParameters(PropertyStore ps) {
    }
}
