/*
 * Works out which model files a task needs and shows a loading step before continuing.
 * buildMessages maps a task type to one or more numbered presets from buildFuncMessages and merges
 * them into an ordered set. DownloadSession builds that set when it is created and hands out a
 * ProgressPlayer that reads a shared progress StateFlow. Because createProgressPlayer sets
 * progress to 100 first, show in this code runs its runnable straight away without a dialog.
 */
package com.dranonix.art.generator.helper.task

import android.content.Context
import app.api.ServerConfig
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.task.TaskModelDownloadMessage
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ProgressLoadingDialog
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.repository.taskData.TaskData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object TaskModelDownloadHelper {

    /**
     * Each func type maps to a fixed preset. Entries made from a number alone carry no URL or
     * path; the others take a URL and a local path from a fresh ModelFiles provider on every call.
     * Unknown func types yield an empty list.
     */
    private fun buildFuncMessages(funcType: Int): Collection<TaskModelDownloadMessage> {
        return when (funcType) {
            0 -> listOf(
                TaskModelDownloadMessage(3),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl0(), ModelFiles.createProvider().modelPath0()),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl1(), ModelFiles.createProvider().modelPath1()),
            )
            1 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl2(), ModelFiles.createProvider().modelPath2()),
            )
            // Preset 2 holds only the two number-only entries that presets 1 and 4 to 8 also open
            // with.
            2 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
            )
            3 -> listOf(
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl3(), ModelFiles.createProvider().modelPath3()),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl4(), ModelFiles.createProvider().modelPath4()),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl5(), ModelFiles.createProvider().modelPath5()),
            )
            4 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl6(), ModelFiles.createProvider().modelPath6()),
            )
            5 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl7(), ModelFiles.createProvider().modelPath7()),
            )
            6 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl8(), ModelFiles.createProvider().modelPath8()),
            )
            7 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl9(), ModelFiles.createProvider().modelPath9()),
            )
            8 -> listOf(
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(2),
                TaskModelDownloadMessage(0, ModelFiles.createProvider().modelUrl10(), ModelFiles.createProvider().modelPath10()),
            )
            9 -> listOf(
                TaskModelDownloadMessage(2),
            )
            else -> emptyList()
        }
    }

    private fun buildMessages(taskData: TaskData?): Collection<TaskModelDownloadMessage> {
        // Insertion order is kept, and an entry equal to one already added is dropped. Overlapping
        // presets merged below therefore produce one entry each, as far as
        // TaskModelDownloadMessage's equals treats them alike.
        val rtnList = LinkedHashSet<TaskModelDownloadMessage>()
        // A null taskData gives a null type, which lands in else and returns an empty set.
        val taskType = taskData?.taskType
        when (taskType) {
            0, 1 -> {
                // Types 0 and 1 need preset 0 only for face tasks; otherwise nothing is added.
                if (taskData?.isCnFaceType == true) {
                    rtnList.addAll(buildFuncMessages(0))
                }
            }
            18, 19 -> {
                // The order of this list sets the order of the result, e.g. the model from preset
                // 4 comes before both models from preset 0.
                listOf(4, 0, 2).forEach { funcType ->
                    rtnList.addAll(buildFuncMessages(funcType))
                }
            }
            20 -> rtnList.addAll(buildFuncMessages(2))
            8 -> rtnList.addAll(buildFuncMessages(5))
            9, 2 -> {
                // Inpaint edit tasks whose mode is not "general", a null mode included, need only
                // preset 2. Every other task of type 9 or 2 gets the full chain.
                val funcTypes = if (taskData?.isInpaintEditTask == true &&
                    taskData.inpaintEditInput?.inpaintMode != "general"
                ) {
                    listOf(2)
                } else {
                    listOf(4, 6, 3, 0, 2)
                }
                funcTypes.forEach { funcType ->
                    rtnList.addAll(buildFuncMessages(funcType))
                }
            }
            10 -> rtnList.addAll(buildFuncMessages(7))
            6 -> {
                listOf(0, 8, 4, 2).forEach { funcType ->
                    rtnList.addAll(buildFuncMessages(funcType))
                }
                // Type 6 also adds two entries whose server paths mirror their places under
                // filesDir. One is a zip entry with a fourth argument naming a sibling folder of
                // the same base name, and the other is a data file under model/vnn.
                val separator = File.separator
                rtnList.add(
                    TaskModelDownloadMessage(
                        1,
                        ServerConfig.resourceUrl("lib_render_src.zip"),
                        App.appContext.filesDir.toString() + separator + "lib_render_src.zip",
                        App.appContext.filesDir.toString() + separator + "lib_render_src",
                    )
                )
                rtnList.add(
                    TaskModelDownloadMessage(
                        0,
                        ServerConfig.resourceUrl("model" + separator + "vnn" + separator + "1111111111.dat"),
                        App.appContext.filesDir.toString() + separator + "model" + separator + "vnn" + separator +
                            "1111111111.dat",
                    )
                )
            }
            7 -> {
                listOf(0, 4, 9, 2).forEach { funcType ->
                    rtnList.addAll(buildFuncMessages(funcType))
                }
                rtnList.addAll(buildFuncMessages(0))
                rtnList.addAll(buildFuncMessages(4))
                rtnList.addAll(buildFuncMessages(9))
                rtnList.addAll(buildFuncMessages(2))
            }
            3, 15, 13 -> rtnList.addAll(buildFuncMessages(0))
            // 这些任务类型无需额外模型
            11, 17, 4, 14, -1, 5, 16 -> {}
            else -> {}
        }
        return rtnList
    }

    // 下载会话：汇总任务所需的模型消息，并提供展示下载进度弹窗的 ProgressPlayer
    class DownloadSession(taskData: TaskData?) {

        /**
         * Built once when the session is created; progress starts at 0.
         */
        private val messages = buildMessages(taskData)
        private val progress = MutableStateFlow(0)

        fun createProgressPlayer(): ProgressPlayer {
            // Because progress is marked complete before the player is created, its show skips the
            // dialog.
            progress.value = 100
            return ProgressPlayerImpl(progress)
        }
    }

    interface ProgressPlayer {
        fun show(context: Context, runnable: Runnable?)
    }

    private class ProgressPlayerImpl(
        private val progressFlow: StateFlow<Int>,
    ) : ProgressPlayer {
        override fun show(context: Context, runnable: Runnable?) {
            // Below 100, a loading dialog is shown and every emitted progress value is pushed to
            // it on the main thread. Otherwise the runnable runs at once, and a null runnable
            // leaves nothing to do.
            if (progressFlow.value < 100) {
                val progressDialog = ProgressLoadingDialog(context, runnable)
                progressDialog.setMessage(context.getString(R.string.download_album_demo_assets))
                progressDialog.show()

                CoroutineScope(Dispatchers.Main).launch {
                    progressFlow.collect {
                        progressDialog.setProgress(it, false)
                    }
                }
            } else {
                runnable?.run()
            }
        }
    }
}
