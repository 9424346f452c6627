/*
 * Runs the AI profile post-render for one style only when all its prerequisites are ready. These
 * are the style folder (downloaded and unzipped from the server when absent), the face, body and
 * hand models, and the base, blur and vnn engine parts. Checks run in a coroutine on Main, with
 * file and model work moved to IO. All three results are computed before the decision, so a
 * missing style still triggers the model checks. The caller's callback receives null when any
 * check fails; otherwise it is handed to the renderer.
 */
package com.dranonix.art.generator.repository.aiprofile

import com.weltetec.render.aiprofile.AiProfilePostRenderer
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import app.files.FileUtils
import app.storage.FileChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.files.LogUtils
import com.dranonix.art.generator.utils.download.FileDownloader
import app.api.ServerConfig
import app.render4.BeautyStateParser

class AiProfilePostRenderRepository {

    private val job = Job()
    /**
     * Every call launches into this one scope, which shares the single job above.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /** 执行渲染 */
    private fun renderStyle(
        styleName: String,
        renderPaths: List<AiProfilePostRenderer.RenderPath>,
        callback: (List<AiProfilePostRenderer.RenderResult>?) -> Unit
    ) {
        val renderer = AiProfilePostRenderer()
        val renderStates = BeautyStateParser.create().loadRenderStates(styleName)
        renderer.renderPaths(renderPaths, renderStates, callback);
    }

    /** 入口：尝试渲染 */
    fun tryPostRender(
        styleName: String,
        renderPaths: List<AiProfilePostRenderer.RenderPath>,
        callback: (List<AiProfilePostRenderer.RenderResult>?) -> Unit
    ) {
        scope.launch(Dispatchers.Main) {
            // 1. 准备样式资源
            val resDir = "ai_profile/style/$styleName"
            val resReady: Boolean = withContext(Dispatchers.IO) {
                // Only the folder's existence is checked, and an existing folder counts as ready
                // without its contents being examined.
                if (!FileChecker.fileExists(DreamConfigRepository.fullPath(resDir))) {
                    val zipPath =
                        DreamConfigRepository.fullPath(
                            "ai_profile/style/$styleName.zip"
                        )
                    FileUtils.createDirectory(zipPath)
                    val unzipDir =
                        DreamConfigRepository.fullPath(
                            "ai_profile/style/"
                        )
                    // The download-and-unzip result becomes resReady, so a failed fetch makes this
                    // attempt end with null sent to the callback.
                    FileDownloader.obtainAndUnzipFile(
                        ServerConfig.getUseFileUrl("ai_profile/style/$styleName.zip"),
                        zipPath,
                        unzipDir
                    )
                } else {
                    true
                }
            }


            // 3. 模型路径是否准备完成
            val modelReady = withContext(Dispatchers.IO) {
                val faceModelPrepared: Boolean = ModelFiles.createProvider().isFaceReady()
                val bodyModelPrepared: Boolean = ModelFiles.createProvider().isBodyReady()
                val handModelPrepared: Boolean = ModelFiles.createProvider().isHandReady()
                faceModelPrepared && bodyModelPrepared && handModelPrepared
            }

            // 4. 引擎资源是否准备完成
            val soReady = ServiceLocator.getService().isBaseLoaded() &&
                    ServiceLocator.getService().isBlurLoaded() &&
                    ServiceLocator.getService().isVnnLoaded()
            LogUtils.logInfo(
                "tryPostRender",
                "resReady: $resReady,modelReady: $modelReady,soReday:$soReady"
            )
            // 2.判断是否都准备完成了
            if (resReady && modelReady && soReady) {
                // On success the callback is passed on to the renderer rather than called here,
                // while the failure path below calls it on Main.
                withContext(Dispatchers.IO) {
                    renderStyle(styleName, renderPaths, callback)
                }
            } else {
                callback(null)
            }
        }
    }
}
