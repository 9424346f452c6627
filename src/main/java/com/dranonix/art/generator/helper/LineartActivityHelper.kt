/*
 * Handles results returned to a ViewModelActivity in the lineart flow. onActivityResult accepts
 * only RESULT_OK and turns the intent into one result object: a CropImageResultBean, a
 * DemoMediaItem, or SimpleCropParams built from a doodle path. It then dispatches that object by
 * request code to a hue dialog, a color dialog or handleDemoItem. A DemoMediaItem becomes a
 * lineart TaskData submitted through DreamTaskRunner, whose success callback opens the returned
 * draft and whose failure callback does nothing; any other object goes to a PromptDialog.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import app.crop.SimpleCropParams
import app.generator.task.TaskErrorCode
import app.task2.TaskBuilder
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.dialog.LineartColorDialog
import com.dranonix.art.generator.dialog.LineartColorHueDialog
import com.dranonix.art.generator.dialog.PromptDialog
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * 线稿线色Activity路由
 */
class LineartActivityHelper {

    companion object {

        fun onActivityResult(viewModelProviderActivity: ViewModelActivity, requestCode: Int, resultCode: Int, data: Intent?) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            var resultData: Any? = null
            // Extras are checked in this order and only the first non-empty one is used. An intent
            // carrying both a crop result and a demo item is therefore treated as a crop result.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("cropImageResultBean"))) {
                resultData = JSON.parseObject(data.getStringExtra("cropImageResultBean"), CropImageResultBean::class.java)
            } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("demoItem"))) {
                resultData = JSON.parseObject(data.getStringExtra("demoItem"), DemoMediaItem::class.java)
            } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("doodlePath"))) {
                val doodlePath = data.getStringExtra("doodlePath")
                // aspectType falls back to 4 when the extra is absent.
                val aspectType = data.getIntExtra("aspectType", 4)
                resultData = SimpleCropParams(doodlePath, aspectType)
            }
            // An OK result carrying none of the three extras is ignored.
            if (resultData == null) {
                return
            }
            // Request codes other than 9000, 9001 and 9002 fall through with no action. Under
            // 9002, a crop result or doodle result is not a DemoMediaItem and ends up in a
            // PromptDialog.
            when (requestCode) {
                9000 -> {
                    showLineartColorHueDialog(viewModelProviderActivity, resultData)
                }
                9001 -> {
                    showLineartColorDialog(viewModelProviderActivity, resultData)
                }
                9002 -> handleDemoItem(viewModelProviderActivity, resultData)
            }
        }

        private fun showLineartColorDialog(activity: ViewModelActivity, bean: Any) {
            LineartColorDialog(activity, bean).show()
        }

        private fun showLineartColorHueDialog(activity: ViewModelActivity, bean: Any) {
            LineartColorHueDialog(activity, bean).show()
        }

        private fun handleDemoItem(activity: ViewModelActivity, bean: Any) {
            // The demo item's own cropped image path and aspect type become the crop parameters.
            // The same item is then passed again as the task's media input.
            if (bean is DemoMediaItem) {
                val cropParams = SimpleCropParams(
                    bean.croppedImagePath,
                    bean.croppedAspectType
                )
                startDreamTask(activity, cropParams, bean)
            } else {
                PromptDialog(activity, bean).show()
            }
        }

        private fun startDreamTask(
            activity: Activity, imageCropInfo: SimpleCropParams, ai: DemoMediaItem,
        ) {
            val taskData: TaskData = createTaskData(imageCropInfo, ai)
            // The first callback forwards the draft, which may be null, to openDraft. The second
            // routes errors to onTaskFailed.
            val helper = DreamTaskRunner(
                { draft: AiDreamDraft? -> openDraft(activity, draft) },
                { errorInfo: TaskErrorCode -> onTaskFailed(errorInfo) }
            )
            helper.submitTask(activity, taskData)
        }

        private fun createTaskData(
            imageCropInfo: SimpleCropParams,
            ai: DemoMediaItem,
        ): TaskData {

            val prompt = Prompt("", "")
            // The style is looked up under the fixed key "lineart". The boolean argument below is
            // computed from whether the Prompt built just above has empty prompt text.
            val item: DreamStyleItem = ConfigManager2.getInstance().findStyleItem("lineart")

            return TaskBuilder.buildLineartTask(
                prompt,
                ai,
                imageCropInfo.aspectType,
                imageCropInfo.denoising,
                item,
                0.6f,
                TextUtils.isEmpty(prompt.prompt),
                1,
                false,
                "",
                null,
                0,
                -1L,
                -1L
            )
        }

        /**
         * 跳转到草稿
         */
        private fun openDraft(activity: Activity, draft: AiDreamDraft?) {
            // With no draft, AiDreamLaunchHelper is never created and nothing is launched.
            if (draft == null) {
                return
            }
            val launchHelper = AiDreamLaunchHelper(activity)
            launchHelper.setDraft(draft).start()
        }

        private fun onTaskFailed(errorInfo: TaskErrorCode) {
            // 失败时不做处理
        }
    }

}
