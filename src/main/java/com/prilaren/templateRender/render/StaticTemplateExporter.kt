/*
 * Renders one static template frame into an offscreen surface and hands it back as a Bitmap, then
 * tears down all its threads and EGL contexts. The GL thread owns mainEglContext and the preview
 * surface. glHandler's thread and the decode thread each keep their own EGL core current on a 2x2
 * offscreen surface, and RenderScene and TemplateRenderer reach these through the PreviewHost
 * methods. Construction queues the scene and watermark setup on the GL thread, and runExport
 * queues the capture after it and then runs release.
 */
package com.prilaren.templateRender.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.HandlerThread
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.WatermarkConfig
import app.logging.LogUtil
import image.ImageHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import egl.EglCore
import app.gl3.GlUtils
import nm.TemplateRenderer
import layout.RenderContext
import app.gl5.TextureRenderer
import app.thread.LooperThread
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

/**
 * 离屏渲染版静态模板导出, 自持 mainEglContext
 */
class StaticTemplateExporter(
    sceneData: SceneData,
    private val previewSurfaceWidth: Int,
    private val previewSurfaceHeight: Int,
    private val watermarkConfig: WatermarkConfig
) : PreviewHost {
    private val mainEglContext = EglCore(null, 1)
    private val glThread = LooperThread("GL Thread").apply { start() }
    /**
     * Like decodeEgl, this core is given mainEglContext and is made current on its own 2x2
     * offscreen surface, so its thread can issue GL calls.
     */
    private val glThreadEgl = EglCore(mainEglContext, 3)
    private var glThreadEglSurface: EGLSurface? = null
    private var glHandlerThread = HandlerThread("imgDeGLHandlerThread").apply { start() }
    private var glHandler = ImageHandler(glHandlerThread.looper)
    private val decodeEgl = EglCore(mainEglContext, 3)
    private var decodeEglSurface: EGLSurface? = null
    private val decodeThread = LooperThread("Decode Thread").apply { start() }
    private val renderScene = RenderScene(this)
    private val textureRenderer = TextureRenderer()
    private val basicTexturePool = RenderContext()
    private val templateRenderer = TemplateRenderer(this)
    @Volatile
    private var previewEglSurface: EGLSurface? = null
    /**
     * Height left below the scene once the scene is scaled to the surface width. It moves the
     * viewport only when the watermark type is 1.
     */
    private var previewOffsetY = 0
    @Volatile
    private var released = false

    override fun getTexturePool(): RenderContext
        = basicTexturePool

    override fun getHandler(): ImageHandler
        = glHandler

    init {
        glHandler.post { initGlThreadSurface() }
        decodeThread.post { initDecodeSurface() }
        runOnGlThread(103, 103) {
            val surface = mainEglContext.createOffscreenSurface(previewSurfaceWidth, previewSurfaceHeight)
            previewEglSurface = surface
            mainEglContext.makeCurrent(surface)
            // Integer maths with the product taken first: a 1080x1920 surface with renderSize
            // 1080x1350 gives 1920 - 1080*1350/1080 = 570.
            previewOffsetY = (previewSurfaceHeight - previewSurfaceWidth * sceneData.renderSize[1] / sceneData.renderSize[0])

            templateRenderer.initWatermark(previewSurfaceWidth, previewSurfaceHeight,
                sceneData.renderSize[0], sceneData.renderSize[1], watermarkConfig)
            renderScene.setScene(sceneData)
        }
    }

    override fun post2(what: Int, runnable: Runnable) {
        postDelayed(what, runnable, 0)
    }

    /**
     * Must run on the GL thread with mainEglContext current. With type 1 and the 570 example, the
     * viewport covers y 570 to 1919 in GL's bottom-up coordinates and drawWatermark gets height
     * 1350. A texture id of -1 draws nothing.
     */
    fun drawFrame() {
        if (previewEglSurface != null) {
            val y = if (watermarkConfig.type == 1) previewOffsetY else 0
            val textureId = renderScene.drawFrame()
            GLES20.glViewport(0, y, previewSurfaceWidth, previewSurfaceHeight - y)
            if (textureId != -1) {
                textureRenderer.drawTexture(textureId)
                if (!watermarkConfig.needNotToDraw()) {
                    templateRenderer.drawWatermark(textureId, previewSurfaceHeight - y, textureRenderer)
                }
            }
        }
    }

    /**
     * Blocks the caller until both latch counts arrive. It must therefore not run on the GL,
     * decode or glHandler thread, because the teardown queued there would then never run.
     */
    fun release() {
        if (released) return
        released = true
        // One count comes from the glHandler task, or from the decode thread when that post is
        // refused. The other comes from the decode thread after glHandlerThread is told to quit.
        val latch = CountDownLatch(2)
        glThread.cancelTasks(101)
        glThread.cancelTasks(102)
        // Each EGL core is released on the thread that made it current, in the order GL thread,
        // then decode thread, then glHandler's thread.
        glThread.post {
            textureRenderer.release()
            val semaphore = Semaphore(8)
            templateRenderer.release(semaphore)
            renderScene.destroy(semaphore)
            decodeThread.cancelTasks(PreviewHost.Constants.first())
            decodeThread.cancelTasks(PreviewHost.Constants.second())
            decodeThread.post {
                try {
                    // Taking all 8 permits waits until whatever templateRenderer.release and
                    // renderScene.destroy took has been returned, so the texture pool and decode
                    // EGL outlive that work.
                    semaphore.acquire(8)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    semaphore.release(8)
                }
                basicTexturePool.release()

                decodeEgl.makeNothingCurrent()
                decodeEgl.releaseSurface(decodeEglSurface)
                decodeEglSurface = null
                decodeEgl.release()

                glHandler.removeCallbacksAndMessages(null)
                val success = glHandler.post {
                    glThreadEgl.makeNothingCurrent()
                    glThreadEgl.releaseSurface(glThreadEglSurface)
                    glThreadEglSurface = null
                    glThreadEgl.release()
                    latch.countDown()
                }
                // A refused post still counts down, so latch.await cannot stall on it.
                if (!success) {
                    latch.countDown()
                }
                glHandlerThread.quitSafely()
                latch.countDown()
            }
            decodeThread.quitLooper()

            mainEglContext.makeNothingCurrent()
            previewEglSurface?.let { mainEglContext.releaseSurface(it) }
            mainEglContext.release()
        }
        glThread.quitLooper()
        try {
            latch.await()
        } catch (e: InterruptedException) {
            LogUtil.errorThrowable(e)
        }
    }

    /**
     * Uses an IO coroutine because captureBitmap and release both block. saveBitmap runs on that
     * thread and receives null when no pixels were read.
     */
    fun runExport(saveBitmap: (Bitmap?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = captureBitmap()
            release()
            saveBitmap(bitmap)
        }
    }

    fun postDelayed(what: Int, runnable: Runnable, delay: Long) {
        decodeThread.postDelayed(what, runnable, delay)
    }

    private fun captureBitmap(): Bitmap? {
        val resultBitmap = arrayOfNulls<Bitmap>(1)
        val countDownLatch = CountDownLatch(1)
        // Captures already queued under tag 101 are kept, since each caller waits on its own
        // countDownLatch. Every path must count it down.
        runOnGlThread(102, 101) {
            drawFrame()
            GLES20.glFinish()
            val bitmap = GlUtils.readPixels(
                0, 0,
                previewSurfaceWidth,
                previewSurfaceHeight
            )
            if (bitmap == null) {
                countDownLatch.countDown()
                return@runOnGlThread
            }

            val matrix = Matrix() // 创建操作图片用的 Matrix 对象
            // Scale (1, -1) about the centre mirrors the rows at full size: on a 1920-row surface,
            // row 0 swaps with row 1919.
            matrix.postScale(1F, -1F, previewSurfaceWidth / 2.toFloat(), previewSurfaceHeight / 2.toFloat())
            resultBitmap[0] = Bitmap.createBitmap(
                bitmap, 0, 0,
                previewSurfaceWidth,
                previewSurfaceHeight, matrix, false
            )
            bitmap.recycle()
            countDownLatch.countDown()
        }
        try {
            countDownLatch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return resultBitmap[0]
    }

    /**
     * Runs inline when already on the GL thread's looper, so a GL task calling it does not wait
     * behind itself. Otherwise it calls cancelTasks(cancel) and then postTask(post). A null
     * handler takes the posting branch.
     */
    private fun runOnGlThread(cancel: Int, post: Int, runnable: Runnable) {
        val handler = glThread.handler
        if (handler != null && handler.looper.thread === Thread.currentThread()) {
            runnable.run()
        } else {
            glThread.cancelTasks(cancel)
            glThread.postTask(post, runnable)
        }
    }

    private fun initGlThreadSurface() {
        glThreadEglSurface = glThreadEgl.createOffscreenSurface(2, 2)
        glThreadEgl.makeCurrent(glThreadEglSurface)
    }

    private fun initDecodeSurface() {
        decodeEglSurface = decodeEgl.createOffscreenSurface(2, 2)
        decodeEgl.makeCurrent(decodeEglSurface)
        basicTexturePool.init(33554432)
    }
}
