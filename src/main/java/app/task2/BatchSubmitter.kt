/*
 * Builds ordered step chains (TaskChain) for several task kinds and runs them, with the caller's
 * TaskCallback as listener. submitBatch first runs a preparation chain for each task and downloads
 * extra resources in parallel. It blocks on a CountDownLatch until every task and resource has
 * counted down. It then reports a download failure or illegal images, or hands the whole list to
 * BatchSubmitTask. A volatile abort flag, shared by every batch, is reset when a batch starts and
 * set on its first reported error, so the remaining tasks are skipped.
 */
package app.task2

import app.task.image.ImagePathNormalizeCallback as LoadStep
import ai.expand.AiExpandTaskPipeline
import android.util.Log
import app.download3.DownloadPipeline
import app.generator.task.AbstractTask
import app.generator.task.AiExpandTaskHandler
import app.generator.task.AiProfileTaskHandler
import app.generator.task.BatchSubmitTask
import app.generator.task.ComfyUISubmitTask
import app.generator.task.ErrorCallbackStep
import app.generator.task.NewStyleSubmitTask
import app.generator.task.P2PSubmitTask
import app.generator.task.ProfileCheckStep
import app.generator.task.PromptMergeStep
import app.generator.task.PromptStep
import app.generator.task.ResultStep
import app.generator.task.TaskCallback
import app.generator.task.TaskErrorCode
import app.generator.task.ValidateStep
import app.pipeline.TaskChain
import app.request.builder.ComfyUiRequestBuilder
import app.request.builder.ResultFetchStep
import app.result.ResultHandlerDispatcher
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess.ImagePreprocessDispatcher as PreprocessPipeline
import app.task.image.UserImagePipeline
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt.DraftPromptPipelineTask
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt.InpaintTranslatePromptHandler
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt.TextPromptPipelineTask
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.state.MemoryCheckState
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.state.TaskHandlerPipeline
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.state.TaskSubmitState
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.state.TokenRefreshTaskState
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.ZipExtractor
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import java.io.File
import java.util.concurrent.CountDownLatch
import app.expand.ExpandResultStep
import app.files.FileUtils
import app.check.ComfyParamStep
import app.task.image.ImageCheckCallback as ImageCheckStep

class BatchSubmitter {
    companion object Dispatcher2 {

        @Volatile
        private var isSubmitAborted = false

        @JvmStatic
        fun isAborted(): Boolean {
            return isSubmitAborted
        }

        @JvmStatic
        fun setAborted(aborted: Boolean) {
            isSubmitAborted = aborted
        }

        /**
         * Blocks the calling thread in latch.await() until every task and every resource has
         * counted down once.
         */
        @JvmStatic
        fun submitBatch(
            tasks: List<TaskData>?,
            otherResList: List<ResourceItem?>?,
            taskCallback: TaskCallback?,
            illegalImageHandler: androidx.core.util.Consumer<Set<String>>?
        ) {
            // Clears an abort left over from an earlier batch, which would otherwise skip every
            // task in this one.
            setAborted(false) // 重置状态

            // An empty or null list returns here, before any download starts and without calling
            // taskCallback.
            if (tasks == null || tasks.isEmpty()) return

            // A one-element array, passed into downloadResources, lets its download callbacks mark
            // a failure that is read after the wait.
            val downloadError = booleanArrayOf(false)
            val illegalImagePathSet = HashSet<String>()
            val otherResDownloadCount = otherResList?.size ?: 0
            // 每个任务和每个资源下载各计数一次
            val latch = CountDownLatch(tasks.size + otherResDownloadCount)
            // Resources whose unzip directory already exists count down at once; the others count
            // down when their download succeeds or fails.
            downloadResources(otherResList, latch, downloadError)

            // ========== 提交任务开始 ==========
            for (task in tasks) {
                // 如果检测到停止标志，跳过剩余任务
                if (isAborted()) {
                    // Each skipped task still counts down once, as its chain never runs to the
                    // count-down step.
                    latch.countDown()
                    continue
                }

                // The ComfyUI chain has no listener, so its only count-down is the completion
                // passed to ErrorCallbackStep.
                if (task.isComfyUITask) {
                    TaskChain<TaskData>()
                        .append(TaskHandlerPipeline())
                        .append(ValidateStep())
                        .append(DownloadPipeline())
                        .append(UserImagePipeline())
                        .append(InpaintTranslatePromptHandler())
                        .append(ComfyUiRequestBuilder())

                        .append(ErrorCallbackStep(ErrorCallbackStep.Completion { countDownComfyError(latch) }))
                        .execute(task)

                    continue
                }

                val chain = TaskChain<TaskData>()
                chain.setListener(object : TaskCallback {
                    override fun onResult(errorCode: TaskErrorCode?, abstractTask: AbstractTask?) {
                        // If the caller has cancelled, the result is dropped without touching the
                        // latch, the path set or the abort flag.
                        if (onCancel()) return

                        // A null image path is stored as an empty string; the same path from
                        // several tasks is stored once because the set is a HashSet.
                        if (TaskErrorCode.ILLEGAL_IMAGE == errorCode) {
                            illegalImagePathSet.add(task.imageInput.imagePath.orEmpty())
                            latch.countDown()
                        } else if (TaskErrorCode.SUBMIT_TASK_FINISH == errorCode ||
                            TaskErrorCode.CHECK_IMAGE_ILLEGAL_FAIL == errorCode
                        ) {
                            // 不上报
                        } else if (!isAborted()) {
                            // 遇到错误
                            // 1. 设置停止标志
                            setAborted(true)
                            // 2. 上报错误
                            taskCallback?.onResult(errorCode, abstractTask)
                        }
                    }

                    // With no taskCallback, the chain is never treated as cancelled.
                    override fun onCancel(): Boolean {
                        return taskCallback?.onCancel() ?: false
                    }
                })

                // This preparation chain has no submit step; submission happens for the whole list
                // after the wait, through BatchSubmitTask.
                chain.append(LoadStep())
                    .append(ValidateStep())
                    .append(TaskHandlerPipeline())
                    .append(DownloadPipeline())
                    .append(ImageCheckStep())
                    .append(DraftPromptPipelineTask())
                    .append(PreprocessPipeline())
                    .append(ResultFetchStep())
                    .append(ErrorCallbackStep(ErrorCallbackStep.Completion { countDownError(latch) }))
                    .execute(task)
            }

            android.util.Log.e("BatchSubmit", "wait: ")
            try {
                // An interrupt during the wait is rethrown as an unchecked RuntimeException, so
                // none of the results below are reported.
                latch.await()
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }
            android.util.Log.e("BatchSubmit", "wait: success")

            // A resource download or unzip failure takes precedence over illegal images, and both
            // stop the batch before BatchSubmitTask runs.
            if (downloadError[0]) {
                taskCallback?.onResult(TaskErrorCode.DOWNLOAD_OTHER_RES_ERROR, null)
                return
            }
            // The callback is told first; the handler then receives every collected illegal path.
            if (illegalImagePathSet.isNotEmpty()) {
                taskCallback?.onResult(TaskErrorCode.ILLEGAL_IMAGE, null)
                illegalImageHandler?.accept(illegalImagePathSet)
                return
            }

            // BatchSubmitTask gets the full original list, including tasks skipped by the abort
            // flag.
            taskCallback?.onResult(TaskErrorCode.ON_SUBMIT_TASK, null)
            ProvisionalNoticeManager.instance.queryServerConfigs()
            val task = BatchSubmitTask<TaskData>(tasks)
            task.setListener(taskCallback)
            task.accept(null)
        }

        /**
         * Logs under its own tag, separate from countDownError, then counts down once for a
         * ComfyUI task.
         */
        private fun countDownComfyError(latch: CountDownLatch) {
            Log.e("BatchSubmitComfy", "onTaskError: SUBMIT_TASK_FINISH")
            latch.countDown()
        }

        /**
         * Counts down once for a non-ComfyUI task when its ErrorCallbackStep completion fires.
         */
        private fun countDownError(latch: CountDownLatch) {
            Log.e("BatchSubmit", "onTaskError: SUBMIT_TASK_FINISH")
            latch.countDown()
        }

        @JvmStatic
        fun downloadResources(otherResList: List<ResourceItem?>?, latch: CountDownLatch, downloadError: BooleanArray?) {
            if (otherResList != null) {
                for (item in otherResList) {
                    val downloadUrl = item?.url
                    val zipPath = item?.path
                    val unzipFilePath = item?.unzipPath
                    // 已解压过的资源无需下载
                    if (File(unzipFilePath!!).isDirectory) {
                        latch.countDown()
                        continue
                    }
                    // The URL is passed as both of the first two arguments, and the zip is written
                    // to item.path.
                    DownloadHelper.getInstance().enqueue2(downloadUrl, downloadUrl, zipPath) { key, totalSize, downloadSize, state ->
                        onDownloadState(zipPath, unzipFilePath, downloadError, latch, key, totalSize, downloadSize, state)
                    }
                }
            }
        }

        /**
         * Only SUCCESS and FAIL count down, so each resource counts down once; any other state,
         * such as progress, is ignored.
         */
        private fun onDownloadState(zipPath: String?, unzipFilePath: String?, downloadError: BooleanArray?, latch: CountDownLatch, key: String?, totalSize: Long, downloadSize: Long, state: DownloadState?) {
            if (state == DownloadState.SUCCESS) {
                // If extraction fails, the error flag is set, but the zip is still deleted and the
                // latch still counts down.
                val flag = ZipExtractor.unzip(File(zipPath!!), File(unzipFilePath!!))
                if (!flag) {
                    // The size check means an empty array is ignored rather than causing an index
                    // error.
                    if (downloadError != null) { if (downloadError.size > 0) downloadError[0] = true }
                }
                FileUtils.deleteFilePath(zipPath)
                latch.countDown()
            } else if (state == DownloadState.FAIL) {
                if (downloadError != null) { if (downloadError.size > 0) downloadError[0] = true }
                latch.countDown()
            }
        }

        /**
         * A single chain for expand data, with no latch, ending in AiExpandTaskHandler; every
         * result goes straight to callback.
         */
        @JvmStatic
        fun submitAiExpand(data: AiExpandTaskData, callback: TaskCallback?) {
            val chain = TaskChain<AiExpandTaskData>()
            chain.setListener(callback)
            chain.append(LoadStep())
                .append(ValidateStep())
                .append(TaskHandlerPipeline())
                .append(AiExpandTaskPipeline())
                .append(ExpandResultStep())
                .append(ResultStep())
                .append(AiExpandTaskHandler())
                .execute(data)
        }

        @JvmStatic
        fun submitTask(task: TaskData, callback: TaskCallback?) {
            // ComfyUI tasks take their own chain. The others run the batch preparation steps, then
            // ResultStep and NewStyleSubmitTask instead of the count-down step.
            if (task.isComfyUITask) {
                submitComfyTask(task, callback)
            } else {
                val chain = TaskChain<TaskData>()
                chain.setListener(callback)
                chain.append(LoadStep()).append(ValidateStep()).append(TaskHandlerPipeline()).append(DownloadPipeline()).append(ImageCheckStep()).append(DraftPromptPipelineTask()).append(PreprocessPipeline()).append(ResultFetchStep()).append(ResultStep()).append(NewStyleSubmitTask()).execute(task)
            }
        }

        @JvmStatic
        fun submitComfyTask(task: TaskData, callback: TaskCallback?) {
            val chain = TaskChain<TaskData>()
            chain.setListener(callback)
            // Unlike the batch ComfyUI chain, this one drafts the prompt before downloading, adds
            // ComfyParamStep, and ends with PromptStep, ResultStep and ComfyUISubmitTask.
            chain.append(TaskHandlerPipeline()).append(ValidateStep()).append(DraftPromptPipelineTask()).append(DownloadPipeline()).append(ComfyParamStep()).append(UserImagePipeline()).append(InpaintTranslatePromptHandler()).append(ComfyUiRequestBuilder()).append(PromptStep()).append(ResultStep()).append(ComfyUISubmitTask()).execute(task)
        }

        @JvmStatic
        fun submitTaskWithPrompt(task: TaskData, callback: TaskCallback?) {
            val chain = TaskChain<TaskData>()
            chain.setListener(callback)
            // There is no download or image check here. Text prompt steps and preprocessing feed
            // PromptMergeStep, and the chain ends in P2PSubmitTask.
            chain.append(LoadStep()).append(ValidateStep()).append(TaskHandlerPipeline()).append(TextPromptPipelineTask()).append(PreprocessPipeline()).append(PromptMergeStep()).append(PromptStep()).append(ResultStep()).append(P2PSubmitTask()).execute(task)
        }

        @JvmStatic
        fun submitAiProfile(task: TaskAiProfileData, callback: TaskCallback?) {
            val chain = TaskChain<TaskAiProfileData>()
            chain.setListener(callback)
            // The state steps run in order: submit state, token refresh, memory check. A profile
            // check and download follow before AiProfileTaskHandler.
            chain.append(TaskSubmitState()).append(TokenRefreshTaskState()).append(MemoryCheckState()).append(ProfileCheckStep()).append(DownloadPipeline()).append(AiProfileTaskHandler()).execute(task)
        }

        @JvmStatic
        fun submitTaskWithExtras(task: TaskData, callback: TaskCallback?) {
            val chain = TaskChain<TaskData>()
            chain.setListener(callback)
            // Same as the non-ComfyUI path of submitTask, except ResultHandlerDispatcher runs
            // before ResultFetchStep and PromptStep runs before ResultStep.
            chain.append(LoadStep()).append(ValidateStep()).append(TaskHandlerPipeline()).append(DownloadPipeline()).append(ImageCheckStep()).append(DraftPromptPipelineTask()).append(PreprocessPipeline()).append(ResultHandlerDispatcher()).append(ResultFetchStep()).append(PromptStep()).append(ResultStep()).append(NewStyleSubmitTask()).execute(task)
        }
    }
}
