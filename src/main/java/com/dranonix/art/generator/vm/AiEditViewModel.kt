/*
 * Holds the shared state and one-shot signals for a screen with several AI edit tabs, so the host
 * and each tab talk through this object instead of through each other. The state holders keep
 * their last value, while the EventLiveData fields carry events such as visibility switches, task
 * results, touches and navigation requests. The three Img2TxtValue holders each keep one immutable
 * snapshot for the text-to-image, image-to-image and lineart tabs. Every setter replaces the
 * snapshot of whichever tab `editTabType` names with a copy that changes one field. So
 * `editTabType` must be set before any setter is called, or the update is lost.
 */
package com.dranonix.art.generator.vm

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.generator.task.TaskErrorCode
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.incantation.IncantationChangeItem
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.view.AdvancedOptionTutorView

/**
 * Some holders start with fixed values: processingState and busy start false, enabledState,
 * censorPassed and useTurboQueueLiveData start true, and editTabType starts with no value until a
 * tab is chosen.
 */
class AiEditViewModel : ViewModel() {
    /** 当前选中的分类 **/
    val editTabType = MutableLiveData<AIEditTabType>()

    /** 当前界面是否处于处理中状态 */
    val processingState = MutableLiveData(false)

    /** 是否处于忙碌状态 */
    val busy = MutableLiveData(false)

    /** 当前界面是否可用 */
    val enabledState = DistinctLiveData(true)

    /** 梦幻模式Img2txt数据 */
    val dreamEditImg2Txt = DistinctLiveData(Img2TxtValue())

    /** 图生图Img2txt数据 */
    val imageEditImg2Txt = DistinctLiveData(Img2TxtValue())

    /** 线稿编辑Img2txt数据 */
    val lineartEditImg2Txt = DistinctLiveData(Img2TxtValue())

    /** 取消事件 */
    val cancelEvent = EventLiveData<Boolean>()

    /** 键盘变化事件 */
    val promptEvent = EventLiveData<KeyboardHeightChangeData>()

    /** 跳页事件 */
    val navigateEvent = EventLiveData<ActivityResultData>()

    /** 投递Runnable事件 */
    val postRunnable = EventLiveData<Runnable>()

    /** 触摸事件 */
    val touchEvent = EventLiveData<MotionEvent>()

    /** 进度改变事件 **/
    val progressValue = EventLiveData<Int>()

    /** 吐司事件 **/
    val toastEvent = EventLiveData<Boolean>()

    /** 待处理的任务 */
    val pendingTask = EventLiveData<TaskData>()

    /** 任务失败事件 **/
    val failedTask = EventLiveData<TaskData>()

    /** 任务完成事件 **/
    val completedTask = EventLiveData<TaskData>()

    /**
     * Its payload is a TaskErrorCode, so observers receive an error code, not a scroll position.
     */
    val scrollEvent = EventLiveData<TaskErrorCode>()

    /** 编辑成功事件 **/
    private val editSuccessEvent = EventLiveData<Boolean>()

    /** 是否处于编辑中 */
    val editing = EventLiveData<Boolean>()

    /** 提示弹窗事件 */
    val loadStateEvent = EventLiveData<CommonTipDialogData>()

    /** 编辑提示可见性 **/
    val showEditHint = EventLiveData<Boolean>()

    /** 加载中可见性 **/
    val showLoading = EventLiveData<Boolean>()

    /** 重试按钮可见性 **/
    val showRetry = EventLiveData<Boolean>()

    /** 取消按钮可见性 **/
    val showCancel = EventLiveData<Boolean>()

    /** 引导可见性 **/
    val showGuide = EventLiveData<Boolean>()

    /** 输入区可见性 **/
    val showInput = EventLiveData<Boolean>()

    /** 确认提示可见性 **/
    val showConfirm = EventLiveData<Boolean>()

    /** 编辑提示词容器显示事件 **/
    val showEditPrompt = EventLiveData<ShowEditPromptContainerBean>()

    /** 展示进阶功能引导 */
    val showAdvancedTutor = EventLiveData<ShowAdvancedTutorEvent>()

    /** 展示新版控制模式引导 */
    val showNewControlGuide = EventLiveData<ShowNewControlModeGuideEvent>()

    /** 显示/隐藏弹窗 */
    val showDialog = EventLiveData<Boolean>()

    /** 页码索引 */
    val pageIndex = EventLiveData<Int>()

    /** 空状态可见性 **/
    val showEmpty = EventLiveData<Boolean>()

    /** 进度条可见性 **/
    val showProgressBar = EventLiveData<Boolean>()

    /** 审核错误可见性 **/
    val showCensorError = EventLiveData<Boolean>()

    /** 切换控件可见性 **/
    val showSwitch = EventLiveData<Boolean>()

    /** 提示可见性 **/
    val showTips = EventLiveData<Boolean>()

    /** 作品事件 **/
    val artwork = EventLiveData<Artwork>()

    /** 样式选择事件 */
    val dreamStyle = EventLiveData<DreamStyleItem>()

    /** 样式改变 */
    val styleChanged = EventLiveData<Boolean>()

    /** 返回按钮可见性 **/
    val showBack = EventLiveData<Boolean>()

    /** 提交按钮可见性 **/
    val showSubmit = EventLiveData<Boolean>()

    /** 咒语改变事件 */
    val incantationChange = EventLiveData<IncantationChangeItem>()

    /** 审核是否通过 */
    val censorPassed = DistinctLiveData(true)

    /** 审核未通过事件 */
    val censorFailed = EventLiveData(false)

    /** Whether a task goes to the turbo (points) queue; off sends it to the free queue after a reward ad. */
    val useTurboQueueLiveData = MutableLiveData(true)

    /** Whether the last touch-down fell inside a tab's horizontal list (the host leaves that scroll to it). */
    val touchInList = MutableLiveData(false)

    /** The inpaint tab came back from the mask editor with an image. */
    val inpaintReturnEvent = EventLiveData<Boolean>()

    /** The host asks the current tab to pick another image. */
    val replaceImageEvent = EventLiveData<Boolean>()

    /** The text-to-image tab asks for the chat assistant, with the chosen style's prompt. */
    val chatAssistantEvent = EventLiveData<String>()


    /* **************************************************** 业务 **************************************************** **/


    /**
     * 获取待重新创建的梦境草稿id
     */
    fun getReadyRecreateDraftId(projectType: Int): Long {
        // The result comes only from the recreateProjectId value held by the AppConfigManager
        // singleton, so every caller reads the same shared id.
        return AppConfigManager.getInstance().recreateProjectId.value
    }

    /**
     * Carried by showNewControlGuide; the list holds the views the guide should point at, in the
     * order given.
     */
    data class ShowNewControlModeGuideEvent(
        val targetViewList: List<View>
    )

    /**
     * Carried by showAdvancedTutor; the Rect is in screen coordinates, and cb lets the tutor view
     * report back when it is dismissed.
     */
    data class ShowAdvancedTutorEvent(
        val advancedUnfoldBtnPositionOnScreen: Rect,
        val cb: AdvancedOptionTutorView.TutorDismissListener
    )

    /**
     * Carried by showEditPrompt; because showFormula defaults to true,
     * `ShowEditPromptContainerBean()` asks for the formula to be shown.
     */
    data class ShowEditPromptContainerBean(
        val showFormula: Boolean = true,
    )

    /**
     * Every field is a val, so a change always goes through copy and observers get a new object.
     * The defaults mean a fresh tab has no image, state codes of 0, and passImageCensor false,
     * which is separate from the class-level censorPassed that starts true.
     */
    data class Img2TxtValue(
        val imagePath: String = "",
        val submitTaskStateType: Int = 0,
        val taskErrorStateType: Int = 0,
        val resultImg2Txt: String = "",
        val displayImg2Txt: String = "",
        val imageCensorJson: String = "",
        val passImageCensor: Boolean = false
    )

    /* **************************************************** 对外 **************************************************** **/

    fun setDisplayImg2Txt(displayImg2Txt: String) {
        /**
         * The same dispatch is used by every setter below: the current tab picks which snapshot to
         * replace, and all other fields of that snapshot are kept. For example, with IMG_TO_IMG
         * selected, `setDisplayImg2Txt("cat")` gives imageEditImg2Txt a copy whose displayImg2Txt
         * is "cat", while its imagePath and other fields stay as they were. The dream and lineart
         * snapshots are left unchanged.
         */
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value = dreamEditImg2Txt.value.copy(displayImg2Txt = displayImg2Txt)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value =
                    imageEditImg2Txt.value.copy(displayImg2Txt = displayImg2Txt)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value =
                    lineartEditImg2Txt.value.copy(displayImg2Txt = displayImg2Txt)
            }

            else -> {}
        }
    }

    /**
     * The JSON text is stored as given; nothing here parses or checks it.
     */
    fun setImageCensorJson(imageCensorJson: String) {
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value =
                    dreamEditImg2Txt.value.copy(imageCensorJson = imageCensorJson)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value =
                    imageEditImg2Txt.value.copy(imageCensorJson = imageCensorJson)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value =
                    lineartEditImg2Txt.value.copy(imageCensorJson = imageCensorJson)
            }

            else -> {}
        }
    }

    /**
     * Only the selected tab's snapshot gets the path, so switching tabs and then calling this will
     * not change the image path held by the previous tab.
     */
    fun setImagePath(path: String) {
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value = dreamEditImg2Txt.value.copy(imagePath = path)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value = imageEditImg2Txt.value.copy(imagePath = path)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value = lineartEditImg2Txt.value.copy(imagePath = path)
            }

            else -> {}
        }
    }

    /**
     * This updates only the per-tab flag; it does not touch censorPassed or censorFailed, which
     * callers must update on their own if both need to agree.
     */
    fun setPassImageCensor(passImageCensor: Boolean) {
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value =
                    dreamEditImg2Txt.value.copy(passImageCensor = passImageCensor)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value =
                    imageEditImg2Txt.value.copy(passImageCensor = passImageCensor)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value =
                    lineartEditImg2Txt.value.copy(passImageCensor = passImageCensor)
            }

            else -> {}
        }
    }

    /**
     * resultImg2Txt and displayImg2Txt are separate fields, so setting the result leaves the
     * displayed text as it was until setDisplayImg2Txt is called.
     */
    fun setResultImg2Txt(resultImg2Txt: String) {
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value =
                    dreamEditImg2Txt.value.copy(resultImg2Txt = resultImg2Txt)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value =
                    imageEditImg2Txt.value.copy(resultImg2Txt = resultImg2Txt)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value =
                    lineartEditImg2Txt.value.copy(resultImg2Txt = resultImg2Txt)
            }

            else -> {}
        }
    }

    /**
     * The Int code is stored as given, with no range check, and 0 matches the default in a fresh
     * snapshot.
     */
    fun setSubmitTaskStateType(submitTaskStateType: Int) {
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value =
                    dreamEditImg2Txt.value.copy(submitTaskStateType = submitTaskStateType)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value =
                    imageEditImg2Txt.value.copy(submitTaskStateType = submitTaskStateType)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value =
                    lineartEditImg2Txt.value.copy(submitTaskStateType = submitTaskStateType)
            }

            else -> {}
        }
    }

    /**
     * Like the submit state, the error code is stored without validation and only for the selected
     * tab.
     */
    fun setTaskErrorStateType(taskErrorStateType: Int) {
        when (editTabType.value) {
            AIEditTabType.TXT_TO_IMAGE -> {
                dreamEditImg2Txt.value =
                    dreamEditImg2Txt.value.copy(taskErrorStateType = taskErrorStateType)
            }

            AIEditTabType.IMG_TO_IMG -> {
                imageEditImg2Txt.value =
                    imageEditImg2Txt.value.copy(taskErrorStateType = taskErrorStateType)
            }

            AIEditTabType.LINEART -> {
                lineartEditImg2Txt.value =
                    lineartEditImg2Txt.value.copy(taskErrorStateType = taskErrorStateType)
            }

            else -> {}
        }
    }
}
