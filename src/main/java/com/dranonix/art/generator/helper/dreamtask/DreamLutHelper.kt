/*
 * Applies a dream style's configured post actions to a draft's image, where LUT actions recolor
 * the source file in place. applyLutPostActions looks up the post action by the style's
 * postActionId and calls renderLut for each LUT entry. renderLut renders into a temp file and, on
 * success, copies it over the source before reporting through the callback.
 */
package com.dranonix.art.generator.helper.dreamtask

import androidx.core.util.Consumer
import app.files.FileUtils
import com.weltetec.render.aiprofile.AiProfilePostRenderer
import com.weltetec.render.bean.Filter2State
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.dream.UNDPostProcessorLut
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.AppDirectories
import java.io.File

object DreamLutHelper {

    /**
     * complete can be called several times: once per non-LUT action, once per finished render, and
     * once more at the end when no render was started, so callers must tolerate repeated and early
     * true results.
     */
    fun applyLutPostActions(aiDreamDraft: AiDreamDraft, srcPath: String?, complete: Consumer<Boolean>?) {
        val dreamPostAction =
            ConfigManager2.getInstance().getPostAction(aiDreamDraft.dreamStyle.postActionId)
        // With no configured post action or action list, success is reported at once and the image
        // is left untouched.
        if (dreamPostAction == null || dreamPostAction.actions == null) {
            complete?.accept(true)
            return
        }
        var lutStarted = false
        for (action in dreamPostAction.actions) {
            val extend = action.extend
            if (extend is UNDPostProcessorLut) {
                val lutUnd = extend
                val lutName = lutUnd.name
                // A LUT action without a name is skipped and reports nothing to complete.
                if (lutName != null) {
                    val localResPath = dreamPostAction.getResLocalPath()
                    val filePath = File(localResPath, lutName).absolutePath
                    // Set only when srcPath exists, because renderLut returns without calling
                    // complete for a null path; in that case the fallback after the loop still
                    // reports.
                    if (srcPath != null) lutStarted = true
                    renderLut(srcPath, filePath, lutUnd.intensity, complete)
                }
            } else {
                complete?.accept(true)
            }
        }
        // This fires only when no render was started; started renders report their own results.
        if (!lutStarted) complete?.accept(true)
    }

    fun renderLut(
        srcPath: String?,
        lutPath: String?,
        intensity: Float,
        complete: Consumer<Boolean>?,
    ) {
        // Null paths end the call without calling complete.
        if (srcPath == null) {
            return
        }
        if (lutPath == null) {
            return
        }
        val renderer = AiProfilePostRenderer()
        // The timestamp keeps the result files of separate renders apart.
        val renderResultPath =
            AppDirectories.getInstance().getTempDir() + "lut_render_result_" + System.currentTimeMillis() + ".jpg"
        val renderPath = AiProfilePostRenderer.RenderPath(
            srcPath,
            renderResultPath
        )
        renderer.renderPaths(
            listOf(renderPath),
            listOf(Filter2State(lutPath = lutPath, intensity = intensity)),
        ) { result ->
            var allSuc = true
            // A null result list leaves allSuc true. Any entry with a false result makes the whole
            // render a failure, and the source is left as it is.
            if (result != null) {
                for (dummy in result) {
                    allSuc = allSuc and dummy.result
                }
            }
            if (allSuc) {
                FileUtils.copyFilePath(renderResultPath, srcPath)
            }
            complete?.accept(allSuc)
        }
    }
}
