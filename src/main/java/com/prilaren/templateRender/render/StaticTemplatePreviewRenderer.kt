/*
 * Draws a static template scene into a SurfaceView's window through EGL and can copy the current
 * scene to a half-size Bitmap. The SurfaceHolder callbacks, setScene, setWatermarkConfig,
 * requestDraw and captureBitmap all send their GL work through runOnGlThread, where mainEglContext
 * is current on the window surface. That work reaches the GL thread only once its looper has a
 * handler. glHandler's thread and the decode thread keep their own EGL cores current on 2x2
 * offscreen surfaces for RenderScene and TemplateRenderer, which reach them through the
 * PreviewHost methods. release tears down the GL thread, then the decode thread, then glHandler's
 * thread, without waiting.
 */
package com.prilaren.templateRender.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.WatermarkConfig
import app.logging.LogUtil
import image.ImageHandler
import egl.EglCore
import app.gl3.GlUtils
import nm.TemplateRenderer
import layout.RenderContext
import app.gl5.TextureRenderer
import app.thread.LooperThread
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

/**
 * 预览版静态模板渲染, 预览时自持mainEglContext
 */
class StaticTemplatePreviewRenderer(sv: SurfaceView) : PreviewHost {
    @Volatile
    private var released = false
    private var previewWidth = 0
    private var previewHeight = 0
    private var previewOffsetY = 0
    @Volatile
    private var surface: Surface? = null
    /**
     * Null whenever no window surface is bound; drawPreview and redrawCurrent then draw nothing.
     */
    @Volatile
    private var previewEglSurface: EGLSurface? = null
    private val mainEglContext = EglCore(null, 1)
    /**
     * Started in init after the holder callback is registered. Until its looper has a handler,
     * runOnGlThread drops work.
     */
    private val glThread = LooperThread("GL Thread")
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

    /**
     * applyWatermark does nothing until both of these are set. sceneData is written only on the GL
     * thread.
     */
    private var sceneData: SceneData? = null
    private var watermarkConfig: WatermarkConfig? = null

    override fun getTexturePool(): RenderContext
        = basicTexturePool

    override fun getHandler(): ImageHandler
        = glHandler

    override fun post2(what: Int, runnable: Runnable) {
        postDelayed(what, runnable, 0)
    }

    private val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // If creating the window surface fails, destroySurface resets the state, so later
            // draws are skipped.
            runOnGlThread(101, 103) {
                surface = holder.surface
                try {
                    previewEglSurface = mainEglContext.createWindowSurface(surface)
                    mainEglContext.makeCurrent(previewEglSurface)
                    Log.e("StaticTemplatePreview", "surfaceCreated: ")
                } catch (e: Exception) {
                    destroySurface()
                }
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            runOnGlThread(101, 103) {
                previewWidth = width
                previewHeight = height
                try {
                    // The EGL surface is rebuilt only when the holder hands over a different
                    // Surface. A plain resize keeps it and just records the new size.
                    if (surface !== holder.surface) {
                        mainEglContext.makeNothingCurrent()
                        mainEglContext.releaseSurface(previewEglSurface)
                        surface = holder.surface
                        previewEglSurface = mainEglContext.createWindowSurface(surface)
                    }
                    mainEglContext.makeCurrent(previewEglSurface)
                    Log.e("StaticTemplatePreview", "surfaceChanged: ")
                    applyWatermark()
                } catch (e: Exception) {
                    destroySurface()
                }
                // Runs even after a failure; drawPreview then returns at once because
                // previewEglSurface is null.
                requestDraw()
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // The Surface must not be used after this callback returns, so the caller waits until
            // the GL thread has released the EGL surface.
            val destroyedLatch = CountDownLatch(1)
            runOnGlThread(101, 103) {
                try {
                    mainEglContext.makeNothingCurrent()
                    mainEglContext.releaseSurface(previewEglSurface)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    destroySurface()
                    destroyedLatch.countDown()
                }
            }
            // Skips the wait when released or when there is no GL handler, because the task may
            // then never run and the latch would never be counted down.
            if (!released && glThread.handler != null) {
                try {
                    destroyedLatch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun destroySurface() {
        Log.e("StaticTemplatePreview", "destorySurface: ")
        previewWidth = 0
        previewHeight = 0
        surface = null
        previewEglSurface = null
    }

    private fun drawPreview() {
        val eglSurface = previewEglSurface
        if (eglSurface != null) {
            LogUtil.debug(
                "StaticTemplatePreview", "previewSurfaceWidth:" +
                        previewWidth + "," + previewHeight
            )
            // With type 1 the viewport starts previewOffsetY rows up from the bottom, and the
            // watermark gets the remaining height previewHeight - y.
            val y = if (watermarkConfig?.type == 1) previewOffsetY else 0
            val textureId = renderScene.drawFrame()
            GLES20.glViewport(0, y, previewWidth, previewHeight - y)
            if (textureId != -1) {
                textureRenderer.drawTexture(textureId)
                watermarkConfig?.apply {
                    if (!needNotToDraw()) {
                        templateRenderer.drawWatermark(textureId, previewHeight - y, textureRenderer)
                    }
                }
            }
            // Presents the frame; without the swap the window keeps showing the previous buffer.
            mainEglContext.swapBuffers(eglSurface)
        }
    }

    /**
     * Draws the scene over the whole surface with no watermark and no buffer swap. captureBitmap
     * reads pixels straight after it.
     */
    fun redrawCurrent() {
        if (released) return
        if (previewEglSurface != null) {
            val textureId = renderScene.drawFrame()
            GLES20.glViewport(0, 0, previewWidth, previewHeight)
            if (textureId != -1) {
                textureRenderer.drawTexture(textureId)
            }
        }
    }

    init {
        sv.holder.addCallback(surfaceCallback)
        glThread.start()
        glHandler.post { initGlThreadSurface() }
        decodeThread.post { initDecodeSurface() }
    }

    fun captureBitmap(): Bitmap? {
        val resultBitmap = arrayOfNulls<Bitmap>(1)
        val countDownLatch = CountDownLatch(1)
        // Returning early avoids awaiting a latch that no GL task would ever count down.
        if (released || glThread.handler == null) return null
        runOnGlThread(101, 102) {
            redrawCurrent()
            GLES20.glFinish()
            val bitmap = GlUtils.readPixels(
                0, 0,
                previewWidth,
                previewHeight
            )
            if (bitmap == null) {
                countDownLatch.countDown()
                return@runOnGlThread
            }

            val matrix = Matrix() // 创建操作图片用的 Matrix 对象
            // Scale (0.5, -0.5) about the centre halves and mirrors the frame: a 1080x1920 surface
            // yields a 540x960 bitmap.
            matrix.postScale(0.5.toFloat(), -0.5.toFloat(), previewWidth / 2.toFloat(), previewHeight / 2.toFloat())
            resultBitmap[0] = Bitmap.createBitmap(
                bitmap, 0, 0,
                previewWidth,
                previewHeight, matrix, false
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

    fun requestDraw() {
        // When called on the GL thread, as from surfaceChanged, this draws inline at once.
        runOnGlThread(101, 101, this::drawPreview)
    }

    /**
     * Returns at once without waiting for the threads to finish their teardown.
     */
    fun release() {
        if (released) return
        released = true
        glThread.cancelTasks(101)
        glThread.cancelTasks(102)
        glThread.post {
            textureRenderer.release()
            mainEglContext.release()

            val semaphore = Semaphore(8)
            templateRenderer.release(semaphore)
            renderScene.destroy(semaphore)

            decodeThread.cancelTasks(PreviewHost.Constants.first())
            decodeThread.cancelTasks(PreviewHost.Constants.second())
            decodeThread.post {
                try {
                    // Taking all 8 permits waits until whatever templateRenderer.release and
                    // renderScene.destroy took has been given back, and only then are the texture
                    // pool and decode EGL released.
                    semaphore.acquire(8)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    semaphore.release(8)
                }
                basicTexturePool.release()

                decodeEgl.makeNothingCurrent()
                decodeEglSurface?.let { decodeEgl.releaseSurface(it) }
                decodeEglSurface = null
                decodeEgl.release()

                glHandler.post {
                    glThreadEgl.makeNothingCurrent()
                    glThreadEgl.releaseSurface(glThreadEglSurface)
                    glThreadEglSurface = null
                    glThreadEgl.release()
                }
                // quitSafely lets the surface release posted above still run
                glHandlerThread.quitSafely()
            }
            decodeThread.quitLooper()
        }
        glThread.quitLooper()
    }

    private fun clearWatermark() {
        renderScene.releaseLayers(null)
    }

    fun postDelayed(what: Int, runnable: Runnable, delay: Long) {
        decodeThread.postDelayed(what, runnable, delay)
    }

    /**
     * Work is dropped when the GL looper has no handler, either not yet or no longer. On the GL
     * thread itself the task runs inline; otherwise cancelTasks(cancel) comes before
     * postTask(post).
     */
    private fun runOnGlThread(cancel: Int, post: Int, runnable: Runnable) {
        val handler = glThread.handler
        if (handler == null)
            return
        if (handler.looper.thread === Thread.currentThread()) {
            runnable.run()
        } else {
            glThread.cancelTasks(cancel)
            glThread.postTask(post, runnable)
        }
    }

    /**
     * The field is set on the caller's thread, while applying the watermark and drawing are queued
     * on the GL thread.
     */
    fun setWatermarkConfig(watermarkConfig: WatermarkConfig) {
        this@StaticTemplatePreviewRenderer.watermarkConfig = watermarkConfig
        runOnGlThread(101, 103) {
            applyWatermark()
            drawPreview()
        }
    }

    fun setScene(sceneData: SceneData) {
        runOnGlThread(101, 103) {
            // Replacing an existing scene first drops the old layers through clearWatermark.
            if (this@StaticTemplatePreviewRenderer.sceneData != null) {
                clearWatermark()
            }
            this@StaticTemplatePreviewRenderer.sceneData = sceneData
            this@StaticTemplatePreviewRenderer.renderScene.setScene(sceneData)
            applyWatermark()
            drawPreview()
        }
    }

    private fun applyWatermark() {
        val config = watermarkConfig
        val data = sceneData
        if (config != null && data != null) {
            // Integer maths as in the drawing code: a 1080x1920 view with renderSize 1080x1350
            // gives 1920 - 1350 = 570. Before surfaceChanged sets the size, it is 0 - 0 = 0.
            previewOffsetY = previewHeight - previewWidth * data.renderSize[1] / data.renderSize[0]

            // A single permit is handed to updateWatermark. Acquiring it here blocks the GL thread
            // until that permit is free, and it is returned at once, so the semaphore ends with
            // one permit.
            val semaphore = Semaphore(1)
            templateRenderer.updateWatermark(
                previewWidth, previewHeight,
                data.renderSize[0], data.renderSize[1], config, semaphore
            )
            try {
                semaphore.acquire()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            semaphore.release()
        }
    }

    private fun initGlThreadSurface() {
        glThreadEglSurface = glThreadEgl.createOffscreenSurface(2, 2)
        glThreadEgl.makeCurrent(glThreadEglSurface)
    }

    /**
     * A 2x2 offscreen surface is enough because nothing drawn on it is shown. It only gives the
     * decode thread a current context, as initGlThreadSurface does for glHandler's thread.
     */
    private fun initDecodeSurface() {
        decodeEglSurface = decodeEgl.createOffscreenSurface(2, 2)
        decodeEgl.makeCurrent(decodeEglSurface)
        basicTexturePool.init(33554432)
    }
}
