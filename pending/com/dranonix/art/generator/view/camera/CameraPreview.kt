package com.dranonix.art.generator.view.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.opengl.EGLSurface
import android.opengl.GLES20.glViewport
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer
import com.dranonix.art.generator.bean.camera.CameraTextureEffectParams
import com.dranonix.art.generator.utils.BitmapUtil
import app.effects.DarkFadeRenderer
import app.effects.DoubleExposureRenderer
import app.effects.ExposureEffect
import app.effects.FrameEffect
import egl.EglCore
import encode.RenderThread
import geometry.AspectCropper
import app.gl4.FrameBuffer
import gl.GlUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraPreview(
    context: Context,
    private val previewWidth: Int,
    private val previewHeight: Int,
    private val effectParams: CameraTextureEffectParams
) :
    FrameLayout(context),
    SurfaceTexture.OnFrameAvailableListener {

    /**
     * The [FrameBuffer].
     */
    private val frameBuffer = FrameBuffer()

    /**
     * The texture id of the [SurfaceTexture].
     */
    private var textureId = -1

    private var renderEnabled = true

    /**
     * The texture coordinates.
     */
    private var texCoords =
        floatArrayOf(0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f)

    /**
     * The transform matrix.
     */
    private val transformMatrix = FloatArray(16)

    /**
     * The [RenderThread].
     */
    private var renderThread: RenderThread? = null

    /**
     * The [EglCore].
     */
    private var eglHelper: EglCore? = null

    /**
     * The [ExecutorService].
     */
    private var executor: ExecutorService? = null

    /**
     * The [FrameEffect].
     */
    private var renderer: FrameEffect? = null

    /**
     * The [DarkFadeRenderer].
     */
    private var quadDrawer: DarkFadeRenderer? = null

    /**
     * The [DoubleExposureRenderer].
     */
    private var frameSink: DoubleExposureRenderer? = null

    /**
     * The [EGLSurface].
     */
    private var eglSurface: EGLSurface? = null

    /**
     * The [SurfaceTexture].
     */
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * The [Surface].
     */
    private var surface: Surface? = null

    /**
     * The destroyed flag.
     */
    @Volatile
    private var destroyed = false

    /**
     * The [SurfaceTexture] of the view that the EGL surface draws to.
     */
    private var windowTexture: SurfaceTexture? = null

    /**
     * Whether the camera has released the provided surface.
     */
    @Volatile
    private var surfaceReleased = false

    private var stateReported = false

    private var frameReady = false

    private var stateCallback: CameraState.CameraStateCallback? = null

    /**
     * The paused flag.
     */
    private var paused = false

    /**
     * The rotation.
     */
    private var rotation = 0

    /**
     * The surface width and height.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    /**
     * The callback.
     */
    private var callback: CameraPreview.Callback? = null

    init {
        // The surfaceTextureListener drives everything: creating the render thread, setting up GL,
        // and reporting destruction.
        setupTextureView()
    }

    /**
     * The callback to receive preview ready signals.
     */
    interface Callback {

        /**
         * Invoked when the preview is ready.
         */
        fun onReady()

        /**
         * Invoked when the preview is destroyed.
         */
        fun onDestroy()
    }

    /**
     * Sets up the surface.
     *
     * @param width the width of the surface.
     * @param height the height of the surface.
     */
    private fun setupSurface(width: Int, height: Int) {

        //创建纹理
        textureId = GlUtil.createTexture()
        surfaceTexture = SurfaceTexture(textureId)
        surfaceTexture?.setOnFrameAvailableListener(this)
        // On a later setup, the buffer size known from an earlier transform is reused. Otherwise
        // the size is applied when applyTransform runs.
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            surfaceTexture?.setDefaultBufferSize(surfaceWidth, surfaceHeight)
        }
        surface = Surface(surfaceTexture)
        renderer = ExposureEffect(effectParams).also { it.setSize(width, height) }
        quadDrawer = DarkFadeRenderer()
        frameSink = DoubleExposureRenderer()
    }

    /**
     * Create render thread and egl helper.
     */
    private fun createRenderThread() {
        renderThread = RenderThread("Preview Render", null, 0)
        eglHelper = renderThread?.createEglHelper()
    }

    /**
     * Sets up the [TextureView].
     */
    private fun setupTextureView() {

        val textureView = TextureView(context)
        textureView.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    destroyed = false
                    ensureThreads()
                    renderThread?.post {
                        // When the view becomes available again while the old EGL surface still
                        // exists, only the window surface is recreated on the new texture.
                        if (eglSurface == null) {
                            createEglSurface(surface)
                            setupSurface(width, height)
                        } else {
                            eglSurface?.also {
                                eglHelper?.makeNothingCurrent()
                                eglHelper?.destroySurface(it)
                            }
                            windowTexture?.release()
                            createEglSurface(surface)
                        }
                        windowTexture = surface
                        callback?.onReady()
                    }
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    destroyed = true
                    stateReported = false
                    callback?.onDestroy()
                    // Returning false leaves the SurfaceTexture unreleased here, because the
                    // render thread still owns it. GL cleanup runs here if the camera has already
                    // released its surface, otherwise in onSurfaceReleased.
                    if (surfaceReleased) {
                        releaseResources()
                    }
                    return false
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!renderEnabled) return
                    // The first onSurfaceTextureUpdated only sets frameReady. The 1003 state is
                    // reported on the second update, once, until the texture is destroyed again.
                    if (stateReported.not() && frameReady) {
                        // Reports that the preview has started rendering.
                        stateCallback?.onStateChanged(1003)
                        stateReported = true
                    }
                    frameReady = true
                }
            }
        addView(
            textureView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * Closes the preview.
     */
    private fun releaseResources() {
        // The release task must be posted before quit() so that it runs on the thread that owns
        // the EGL context.
        renderThread?.post { releaseGl() }
        renderThread?.quit()
        renderThread = null
    }

    /**
     * Releases the GL resources.
     */
    private fun releaseGl() {
        eglSurface
            ?.also {
                eglHelper?.makeNothingCurrent()
                eglHelper?.destroySurface(it)
            }
        eglSurface = null
        windowTexture?.release()
        windowTexture = null
        surfaceTexture?.release()
        surfaceTexture = null
        if (textureId != -1) {
            GlUtil.deleteTexture(textureId)
            textureId = -1
        }
        surface?.release()
        surface = null
        frameBuffer.release()
        // The executor that runs the camera callbacks is shut down here, so the next
        // onSurfaceTextureAvailable creates a new one through ensureThreads.
        shutdownExecutor()
        renderer?.release()
        renderer = null
        quadDrawer?.deleteProgram()
        quadDrawer = null
        frameSink?.deleteProgram()
        frameSink = null
    }

    /**
     * Releases the executor.
     */
    private fun shutdownExecutor() {
        executor?.shutdown()
        executor = null
    }

    /**
     * resume clears both flags. suspend stops only the state reporting, and drawing keeps going.
     */
    fun resume() {
        renderEnabled = true
        resumeRendering()
    }

    fun suspend() {
        renderEnabled = false
    }

    fun captureBitmap(bitmap: Bitmap?, bitmapConsumer: Consumer<Bitmap?>) {
        // Invalid bitmaps are dropped without invoking the consumer.
        if (BitmapUtil.isValid(bitmap).not()) return
        renderThread?.post { captureBitmapTask(bitmap, bitmapConsumer) }
    }

    /**
     * Captures the bitmap.
     *
     */
    private fun captureBitmapTask(bitmap: Bitmap?, bitmapConsumer: Consumer<Bitmap?>) {
        // The consumer always gets one call: with the result, or with null if no bitmap was
        // produced or an IllegalArgumentException was thrown. The input bitmap is recycled in
        // every case.
        var resultBitmap: Bitmap? = null
        try {
            bitmap?.also { originBitmap ->
                val originTextureId = GlUtil.createTextureFromBitmap(originBitmap)
                glViewport(0, 0, originBitmap.width, originBitmap.height)
                // This resizes the shared effect to the bitmap. renderFrame sets it back to the
                // preview size before every frame.
                renderer?.setSize(originBitmap.width, originBitmap.height)
                val result = renderer?.process(originTextureId) ?: -1
                resultBitmap = GlUtil.readPixels(result, 0, 0, originBitmap.width, originBitmap.height)
                GlUtil.deleteTexture(originTextureId)
            }
            bitmapConsumer.accept(resultBitmap)
        } catch (e: IllegalArgumentException) {
            bitmapConsumer.accept(resultBitmap)
        } finally {
            BitmapUtil.recycle(bitmap)
        }
    }

    fun resumeRendering() {
        paused = false
    }

    fun pauseRendering() {
        paused = true
    }

    /**
     * This runs on whatever thread SurfaceTexture chooses, so the draw is posted to the render
     * thread that holds the EGL context.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        if (destroyed) {
            return
        }
        scheduleFrame()
    }

    fun setCallback(callback: CameraPreview.Callback) {
        this.callback = callback
    }

    fun setStateCallback(stateCallback: CameraState.CameraStateCallback) {
        this.stateCallback = stateCallback
    }

    @SuppressLint("RestrictedApi")
    fun bindPreview(preview: Preview) {
        Log.e("CustomPreview", "bindPreview")
        preview.setSurfaceProvider { request ->
            Log.e("CustomPreview", "bindPreview.setSurfaceProvider: ")

            // Nothing is provided until onSurfaceTextureAvailable has created the executor and the
            // render thread has created the surface. A request that arrives earlier is left
            // unanswered.
            executor?.also { executor ->
                request.setTransformationInfoListener(executor) { transformationInfo ->
                    applyTransform(transformationInfo)
                }
                val surface = surface
                if (surface != null) {
                    surfaceReleased = false
                    request.provideSurface(surface, executor) { result ->
                        onSurfaceReleased(result)
                    }
                }
            }
        }
    }

    /**
     * Applies the transform.
     *
     * @param transformationInfo the [SurfaceRequest.TransformationInfo] to apply.
     */
    private fun applyTransform(transformationInfo: SurfaceRequest.TransformationInfo) {
        val cropRect = transformationInfo.cropRect
        var width = cropRect.width()
        var height = cropRect.height()
        rotation = transformationInfo.rotationDegrees
        // At 90 or 270 degrees the buffer arrives sideways, so width and height are swapped. A
        // 1920x1080 crop rotated by 90 gives a 1080x1920 buffer.
        if (rotation % 180 != 0) {
            width = height.also { height = width }
        }

        surfaceTexture?.also { texture ->
            texture.setDefaultBufferSize(width, height)
            Log.e("CustomPreview", "bindPreviewSize $width $height")
        }
        surfaceWidth = width
        surfaceHeight = height
        // The crop is taken from the view's fixed preview ratio, so a 1080x1920 buffer shown in a
        // 1:1 preview keeps only its centre square, provided AspectCropper centres the crop.
        val previewRatio = previewWidth * 1f / previewHeight
        texCoords = computeTexCoords(previewRatio)
    }

    /**
     * Called when surface is released.
     *
     * @param result the result.
     */
    private fun onSurfaceReleased(result: SurfaceRequest.Result) {
        // The camera may let go of the surface either before or after the view is torn down.
        // Resources are freed only when both have happened. If the camera releases first, the
        // release is left to onSurfaceTextureDestroyed.
        surfaceReleased = true
        if (destroyed) {
            this.releaseResources()
        }
    }

    /**
     * Computes the texture coordinates.
     *
     * @param aspect the aspect ratio.
     * @return the texture coordinates.
     */
    private fun computeTexCoords(aspect: Float): FloatArray {
        val size = Rect()
        AspectCropper.crop(
            size, surfaceWidth, surfaceHeight, aspect
        )
        val left = size.left.toFloat() / surfaceWidth
        val right = size.right.toFloat() / surfaceWidth
        // Texture v runs bottom-up while the crop Rect's top is measured downward, so rows are
        // flipped. With surfaceHeight 1000 and a crop from 100 to 900, top maps to 0.9 and bottom
        // to 0.1.
        val top = (surfaceHeight - size.top).toFloat() / surfaceHeight
        val bottom = (surfaceHeight - size.bottom).toFloat() / surfaceHeight
        // The corners come out in the same order as the initial texCoords: (left,top),
        // (left,bottom), (right,bottom), (right,top). The drawer pairs them with its vertices, so
        // the order must stay as it is.
        return floatArrayOf(left, top, left, bottom, right, bottom, right, top)
    }

    /**
     * Renders a frame.
     *
     * @param srcTex the source texture.
     */
    private fun renderFrame(srcTex: Int): Int {
        // The camera texture is first drawn, cropped and transformed, into an offscreen buffer of
        // preview size. The effect works on that result, and the final output is drawn to the
        // window.
        frameBuffer.setSize(previewWidth, previewHeight)
        quadDrawer?.also { drawer ->
            drawer.setTexCoords(texCoords)
            drawer.setTextureMatrix(transformMatrix)
            glViewport(0, 0, previewWidth, previewHeight)
            drawer.draw(srcTex)
        }
        // A renderer result of -1 means there is no effect renderer. It is still passed on to the
        // draw.
        val previewTex = frameBuffer.end()
        frameBuffer.unbind()
        renderer?.setSize(previewWidth, previewHeight) // Update size for effect.
        val renderTex = renderer?.process(previewTex) ?: -1
        return renderTex
    }

    /**
     * Draws a frame.
     */
    private fun drawFrame() {
        val result = renderFrame(textureId) // Render with effects.
        glViewport(0, 0, previewWidth, previewHeight)
        frameSink?.draw(result)
    }

    /**
     * Schedules a frame to be rendered.
     */
    private fun scheduleFrame() {
        renderThread?.post { onDrawFrame() }
    }

    /**
     * Called when a new frame is available.
     */
    private fun onDrawFrame() {
        surfaceTexture?.also { texture ->
            try {
                // updateTexImage throws if the texture has been released or abandoned. The error
                // is swallowed, and the previous transformMatrix is then used.
                texture.updateTexImage()
                texture.getTransformMatrix(transformMatrix)
            } catch (e: RuntimeException) {
            }
            // While the preview is paused, frames are still latched so that the camera queue does
            // not stall, but nothing is drawn or swapped.
            if (!paused) {
                eglHelper?.makeCurrent(eglSurface)
                drawFrame()
                eglHelper?.swapBuffers(eglSurface)
            }
        }
    }

    /**
     * Ensures the threads are set up.
     */
    private fun ensureThreads() {
        if (renderThread == null) {
            createRenderThread()
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
    }

    /**
     * Creates an egl surface.
     *
     * @param surface the [SurfaceTexture].
     */
    private fun createEglSurface(surface: Any) {
        val eglSurface = eglHelper?.createWindowSurface(surface)
        this.eglSurface = eglSurface
        // The context must be current before setupSurface creates textures on this thread.
        eglHelper?.makeCurrent(eglSurface)
    }
}
