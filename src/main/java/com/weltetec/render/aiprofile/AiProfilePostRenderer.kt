/*
 * Runs a batch of image files through a chain of render states on a dedicated GL thread and saves
 * each output to its target path. RenderHandler, on the HandlerThread's looper, first creates the
 * EGL context, then handles one RENDER message per image and a final SEND_RES that hands the
 * gathered results to the callback. All messages share one queue, so they run in the order they
 * were sent, and results, glCore and the EGL state are touched only on that thread. Delivering the
 * results also tears down the renderer and the context and quits the looper.
 */
package com.weltetec.render.aiprofile

import android.opengl.EGLSurface
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.weltetec.render.bean.RenderState
import app.logging.LogUtil
import gl.GLTexture
import gl.GlUtil
import egl.EglCore
import app.geometry.BitmapLoader
import app.colormap.FaceDetector3
import java.io.File

class AiProfilePostRenderer {

    private val handlerThread: HandlerThread = HandlerThread("Post Renderer")
    private val results = arrayListOf<RenderResult>()

    /**
     * Created on first use inside renderTask, on the handler thread after INIT_GL has made the
     * context current; NONE is enough because only that thread touches it.
     */
    private val glCore by lazy(LazyThreadSafetyMode.NONE) {
        AiProfileRenderer()
    }
    private val messageCallback = { message: Message ->
        when (message.what) {
            RENDER -> {
                renderTask(message.obj as RenderTask)
            }

            SEND_RES -> {
                deliverResults(message.obj as ResultTask)
            }
        }
    }

    private val renderHandler: RenderHandler

    init {
        handlerThread.start()
        renderHandler = RenderHandler(handlerThread, messageCallback)
    }

    /**
     * Merges the detect types of all states without duplicates, keeping the order in which they
     * first appear: states with [1, 2] and [2, 3] give [1, 2, 3].
     */
    private fun collectDetectTypes(renderStates: List<RenderState>): List<Int> {
        val detectTypeList = mutableListOf<Int>()
        renderStates.forEach { state ->
            state.getDetectType().forEach {
                val detectType = it.toInt()
                if (!detectTypeList.contains(detectType)) {
                    detectTypeList.add(detectType)
                }
            }
        }
        return detectTypeList
    }

    private fun addResult(result: RenderResult) {
        results.add(result)
    }

    /**
     * The release is posted to the end of the queue, so work already queued still runs first;
     * RELEASE_GL is sent last and tears down EGL and quits the looper.
     */
    fun releaseAsync() {
        renderHandler.post {
            glCore.release()
            renderHandler.sendMessage(renderHandler.obtainMessage(RELEASE_GL))
        }
    }

    private fun renderTask(task: RenderTask) {
        val targetFile = File(task.targetPath)
        // Targets that already exist are not rendered again.
        if (targetFile.exists()) {
            LogUtil.debug("33333", "11112222")
            return
        }
        // A null bitmap ends the task with no result, as an existing target does, so the callback
        // list can be shorter than the path list.
        val bitmap = BitmapLoader.loadBitmap(task.path) ?: return
        val texture = GLTexture(bitmap)
        val params = task.renderParams
        val detectTypes = collectDetectTypes(params)
        val faceDetectParams = FaceDetector3.FaceDetectParams(2, detectTypes)
        val faceResult = FaceDetector3.detectFaces(bitmap, faceDetectParams, true)
        glCore.faces = faceResult.toMutableList()
        glCore.quality = renderHandler.glCore
        BitmapLoader.recycleBitmap(bitmap)
        // Each pass reads the current texture and returns a new one, and its input is released
        // afterwards, so only the last output is still held after the loop.
        var curTexture = texture.retain()
        params.forEach { state ->
            val clazz = state::class.java.simpleName
            LogUtil.debug("========== before $clazz =============")
            val temp = glCore.render(curTexture, state, curTexture.width, curTexture.height)
            LogUtil.debug("========== after  $clazz =============")
            curTexture.release()
            curTexture = temp
        }
        glCore.releaseBeauty()
        // Reads the final texture back into a bitmap; whether saving it to the target succeeds
        // becomes the result flag.
        val result = GlUtil.readTextureBitmap(
            curTexture.texture, 0, 0,
            curTexture.width, curTexture.height
        )
        curTexture.release()

        val renderResult = RenderResult(
            task.path,
            task.targetPath,
            BitmapLoader.saveBitmap(result, targetFile.absolutePath)
        )
        LogUtil.debug("path: ${task.path},\n targetPath:${task.targetPath}", "renderResult")
        addResult(renderResult)
        result.recycle()
    }

    private fun deliverResults(task: ResultTask) {
        // A copy is passed, so clearing the list afterwards does not empty what the callback
        // received.
        task.callback(results.toList())
        results.clear()
        glCore.clearTextureCache()
        releaseAsync()
    }

    fun renderPaths(
        pathList: List<RenderPath>,
        renderParams: List<RenderState>,
        callback: (renderResults: List<RenderResult>) -> Unit
    ) {

        // One RENDER message per path is followed by one SEND_RES; because they share a queue, the
        // callback runs only after every render from this call.
        pathList.forEach { path ->
            val msg = renderHandler.obtainMessage(RENDER)
            msg.obj = RenderTask(
                id = -1L,
                path = path.path,
                targetPath = path.targetPath,
                renderParams
            )
            renderHandler.sendMessage(msg)
        }
        renderHandler.obtainMessage(SEND_RES).apply {
            obj = ResultTask(-1L, callback)
            renderHandler.sendMessage(this)
        }
    }


    private data class RenderTask(
        private val id: Long,
        val path: String,
        val targetPath: String,
        val renderParams: List<RenderState>
    )

    data class RenderPath(val path: String, val targetPath: String)
    data class RenderResult(val path: String, val targetPath: String, val result: Boolean)

    private class ResultTask(
        private val id: Long,
        val callback: (List<RenderResult>) -> Unit
    )

    private class RenderHandler(
        thread: HandlerThread,
        private val callback: (msg: Message) -> Unit
    ) :
        Handler(thread.looper) {
        lateinit var glCore: EglCore
        lateinit var offscreenSurface: EGLSurface
        lateinit var curSurface: EGLSurface

        /**
         * Queued in the constructor, so the context exists before any RENDER message the owner
         * sends.
         */
        init {
            sendMessage(obtainMessage(INIT_GL))
        }

        private fun initGl() {
            glCore = EglCore(null, EglCore.FLAG_TRY_GLES3)
            // A 2x2 pbuffer gives the context a surface to be current on without any window.
            offscreenSurface = glCore.createPbufferSurface(2, 2)
            curSurface = offscreenSurface
            glCore.makeCurrent(curSurface)
        }

        private fun releaseGl() {
            // quitSafely lets messages that are already due finish before the thread stops.
            glCore.makeCurrent(offscreenSurface)
            glCore.release()
            looper.quitSafely()
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INIT_GL -> initGl()
                RELEASE_GL -> releaseGl()
                else -> {
                    callback(msg)
                }
            }
            super.handleMessage(msg)
        }
    }

    companion object {
        private const val INIT_GL = 1
        private const val RELEASE_GL = 2
        private const val RENDER = 3
        private const val SEND_RES = 4
    }
}
