/*
 * Holds the state of an inpaint editing screen and turns user intents into state changes, screen
 * events and, at the end, a submitted task. Every intent arrives at handleIntent, whose handler
 * reads the single Data snapshot in dataState, builds a modified copy and writes it back. A
 * collector started in init maps each new Data to a UIState that the screen observes through
 * uiStateFlow. Prompt edits are pushed to an undo/redo history whose listener sends intents back
 * through sendIntent. Submitting runs checkParams, with an optional hair detection on the IO
 * dispatcher, may ask whether to use an automatic mask, and then buildTaskData picks a task
 * builder by the selected mode.
 */
package com.dranonix.art.generator.vm.inpaintedit

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import analytics.EventTracker
import app.task2.P2PTaskBuilder
import app.task2.TaskBuilder
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.artwork.AiHairParams
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.bean.inpaintedit.Data
import com.dranonix.art.generator.bean.inpaintedit.Event
import com.dranonix.art.generator.bean.inpaintedit.HairColorState
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeState
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptAreaState
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.inpaintedit.PromptEditState
import com.dranonix.art.generator.bean.inpaintedit.PromptEditUndoRedoData
import com.dranonix.art.generator.bean.inpaintedit.PromptInputPagePresetState
import com.dranonix.art.generator.bean.inpaintedit.PromptPresetState
import com.dranonix.art.generator.bean.inpaintedit.TaskBtnState
import com.dranonix.art.generator.bean.inpaintedit.UIState
import com.dranonix.art.generator.bean.inpaintedit.UploadImageState
import com.dranonix.art.generator.bean.inpaintedit.UserIntent
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.StyleIdMapper
import com.dranonix.art.generator.helper.UndoRedoHistory
import com.dranonix.art.generator.manager.AiHairTemplateManager
import com.dranonix.art.generator.manager.IllegalWordManager
import com.dranonix.art.generator.repository.inpaintedit.InpaintEditRepository
import com.dranonix.art.generator.repository.taskData.InpaintEditInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.repository.taskData.UIExtraData
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.FeatureGate
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.airemove.AiRemoveEditViewModel
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.dranonix.art.generator.activity.enterActivityHelper.QuadeVelEnterParam
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeItem
import com.dranonix.art.generator.detect.hair.AIHairDetectHelper
import com.dranonix.art.generator.manager.ProjectManager
import app.files.FileUtils
import app.mask.SessionManager

class InpaintEditViewModel : MVIBaseViewModel() {

    companion object {

        private val basicInpaintModes = listOf(
            "general",
            "AIRemove",
            "ReplaceBackground",
            "ReplaceSky",
        )

        /**
         * Modes for which showAutoMaskDialogThenSubmit asks whether to use an automatically
         * detected mask instead of the user's mask before building the task.
         */
        private val clothingHairModes = listOf(
            "ReplaceClothes",
            "ReplaceHairStyle",
            "ReplaceHairColor",
        )

        /**
         * These single-entry lists let the mode checks share the same `in` test as
         * clothingHairModes; a null mode is in none of them, so every check returns false for it.
         */
        private val generalModeList = listOf("general")
        private val hairColorModeList = listOf("ReplaceHairColor")

        // 选图功能的优先级，靠后的优先
        private val imageSelectPriority = intArrayOf(9, 2, 4, 6, 7, 5, 3)

        /**
         * Tells checkParams whether hair detection still has to run. The default value true runs
         * it once, and each re-entry passes a copy with false, so the image is not analysed a
         * second time for the same submit.
         */
        private data class DetectDemand(
            val needHairDetect: Boolean = true
        )

        private fun inHairOrClothesModes(inpaintMode: String?): Boolean {
            return inpaintMode in clothingHairModes
        }

        private fun inHairColorModes(inpaintMode: String?): Boolean {
            return inpaintMode in hairColorModeList
        }

        private fun inGeneralModes(inpaintMode: String?): Boolean {
            return inpaintMode in generalModeList
        }

        /**
         * Picks the hint text shown in the prompt editor for a mode. Null, general and every mode
         * not listed, such as AIRemove or ReplaceClothes, get the default hint.
         */
        private fun resolveInpaintHint(inpaintMode: String?): String {
            return when (inpaintMode) {
                "ReplaceHairColor" -> {
                    App.appContext.getString(R.string.inpaint_hint_hair_dye)
                }

                "ReplaceHairStyle" -> {
                    App.appContext.getString(R.string.custom_prompt_ai_hairstyle)
                }

                "ReplaceBackground" -> {
                    App.appContext.getString(R.string.custom_prompt_aibg)
                }

                "ReplaceSky" -> {
                    App.appContext.getString(R.string.custom_prompt_ai_sky)
                }

                else -> {
                    App.appContext.getString(R.string.inpaint_hint_default)
                }
            }
        }

        /**
         * general模式或有预设项时需要prompt输入
         */
        private fun isPromptInputNeeded(data: Data?): Boolean {
            // A null Data gives false on both sides: the mode check sees a null mode, and
            // hasPreset() == true is false for a null receiver.
            return inGeneralModes(data?.inpaintModeData?.selectedInpaintMode) || data?.hasPreset() == true
        }

    }

    /**
     * The single source of business state. Handlers take a snapshot from value, build a copy with
     * the data-class copy function and write it back with emit or value. The collector in init
     * turns each written value into a UIState.
     */
    private val dataState = MutableStateFlow(Data())   // 业务数据状态

    // ui状态流，只读暴露给外部，保持MVI的单向性
    private val uiStateMutable = MutableStateFlow(UIState())
    /**
     * Read-only view for the screen; only updateUIState writes uiStateMutable.
     */
    val uiStateFlow: StateFlow<UIState> = uiStateMutable

    /** The prompt input's util-panel state, as the prompt view reads it (0 and 1 close with the keyboard). */
    @get:JvmName("keyboardUtilStateCode2") val keyboardUtilStateCode2: Int get() = dataState.value.promptInputPageData.keyboardUtilStateCode


    // key是mode，记录最近一次的自定义prompt和预设项
    private val customPromptByMode = mutableMapOf<String?, String?>()
    /**
     * These maps let selectInpaintMode restore the last custom prompt and preset item when the
     * user returns to a mode. Keys are nullable because the selected mode can be null.
     * customPromptByMode is written by inputCustomPrompt, selectQuadeVelStyleItem and
     * checkCancelQuadeVelSelection; presetStyleByMode is written by selectInpaintPromptStyle and
     * refreshSelectedPresetItem.
     */
    private val presetStyleByMode = mutableMapOf<String?, String?>()


    /**
     * Created on first use. Its listener restores the prompt and the pix2pix selection by sending
     * intents, so each undo or redo goes through the same handlers as a user edit.
     */
    private val undoRedoManager by lazy {
        UndoRedoHistory<PromptEditUndoRedoData>(UndoRedoCallback())
    }

    init {

        // 收集业务层data状态，转换成ui状态
        viewModelScope.launch {
            // Each written Data is mapped to a new UIState. StateFlow drops a value equal to the
            // current one, so writing an unchanged copy does not rebuild the UI state.
            dataState.collect { data ->
                updateUIState(data)
            }
        }
    }


    /**
     * Appends a prompt fragment and sends the result through inputCustomPrompt, so the per-mode
     * record, the undo push and the pix2pix check apply just as they do for typed text. Example: a
     * current prompt of "a cat" plus "red hat" gives "a cat, red hat"; a null or empty current
     * prompt gives just "red hat".
     */
    private suspend fun addPrompt(intent: UserIntent.AddPromptIntent) {
        val currentPrompt = dataState.value.inpaintPromptAreaData.customPrompt ?: ""
        val newPrompt = if (currentPrompt.isEmpty()) {
            intent.prompt
        } else {
            // 逗号隔开
            "${currentPrompt}, ${intent.prompt}"
        }
        inputCustomPrompt(UserIntent.InputCustomPromptIntent(newPrompt))
    }


    /**
     * Reads from the current snapshot, so callers get the value at the moment of the call and not
     * a live one.
     */
    fun getPointsDemand(): Int {
        val data = dataState.value
        return data.calcPointsDemand()
    }

    /**
     * 判断当前是否选了头发或衣服的mode
     */
    private fun isHairOrClothesSelected(): Boolean {
        return inHairOrClothesModes(dataState.value.inpaintModeData.selectedInpaintMode)
    }

    /**
     * The new color is passed as the first constructor argument of the copy of the hair color
     * data.
     */
    private suspend fun changeHairColor(intent: UserIntent.ChangeHairColorIntent) {
        dataState.emit(
            dataState.value.let {
                it.copy(hairColorData = it.hairColorData.copy(intent.color))
            }
        )
    }

    /**
     * 判断自定义prompt是否是基于pix2pixitem的，不是就取消选中的pix2pix item
     */
    private suspend fun checkCancelQuadeVelSelection(intent: UserIntent.CheckIfNeedCancelQuadeVelStyleItemSelectIntent) {
        // Handles prompt text that may have changed outside inputCustomPrompt. In general mode
        // with a pix2pix item selected, a prompt that no longer contains the item's display text
        // clears the effect id and records the prompt for the mode. Example: display text "oil
        // painting" with prompt "a dog" clears the selection, while "a dog, oil painting" keeps
        // it. Containment anywhere is enough here, whereas inputCustomPrompt requires the prompt
        // to start with that text.
        val data = dataState.value
        var pix2pixEffectId: String? = data.promptInputPageData.presetQuadeVelStyleItemEffectId
        var needUpdate = false
        val selectedPixItem = data.promptInputPageData.quadeVelStyleItem
        // 只有general需要判断，它的自定义prompt可以和pix2pix菜单联动
        if (data.inpaintModeData.selectedInpaintMode == "general") {
            if (selectedPixItem != null) { // 之前选了pix，进行判断
                // A null curPrompt makes includesPixPrompt null, and the != true test treats that
                // like no match.
                val includesPixPrompt = intent.curPrompt?.contains(selectedPixItem.getDisplayText())
                if (includesPixPrompt != true) {
                    pix2pixEffectId = null
                    needUpdate = true
                    // 需要更新记录一下
                    customPromptByMode[data.inpaintModeData.selectedInpaintMode] = intent.curPrompt
                }
            }
        }
        // An undo entry is pushed whenever the text differs, even outside general mode or when the
        // selection is untouched. A swap between null and "" does not count as a change.
        if (data.inpaintPromptAreaData.customPrompt != intent.curPrompt
            && !(TextUtils.isEmpty(data.inpaintPromptAreaData.customPrompt)
                    && TextUtils.isEmpty(intent.curPrompt))
        ) {
            undoRedoManager.push(
                PromptEditUndoRedoData(intent.curPrompt, pix2pixEffectId),
                false
            )
        }
        // State is written only when the selection was cleared. A plain text change pushes an undo
        // entry but leaves customPrompt in state unchanged.
        if (needUpdate) {
            dataState.emit(data.let {
                it.copy(
                    inpaintPromptAreaData = it.inpaintPromptAreaData.copy(customPrompt = intent.curPrompt),
                    promptInputPageData = it.promptInputPageData.copy(
                        presetQuadeVelStyleItemEffectId = pix2pixEffectId
                    )
                )
            })
        }
    }

    /**
     * 点击生成前检查参数，头发模式下额外做头发检测
     */
    private suspend fun checkParams(
        detectDemand: DetectDemand = DetectDemand(),
        finishedCb: Runnable?
    ) {
        // Without a callback there is nothing to continue to, so the whole check, including
        // detection, is skipped.
        if (finishedCb == null) return
        val data = dataState.value
        // Detection runs only in hair color or hair style mode and only on the first pass. Every
        // other case goes straight to the callback.
        if (!detectDemand.needHairDetect || !isHairColorOrHairStyleMode()) {
            finishedCb.run()
            return
        }

        // 头发检测期间显示loading
        postEvent(Event.ShowLoadingEvent(true))
        // The image path comes from the snapshot taken above, so a state change made during
        // detection does not affect this result.
        val hairDemand = withContext(Dispatchers.IO) {
            checkParamsErrorCode(data)
        }
        postEvent(Event.ShowLoadingEvent(false))
        // Result codes: 0 re-enters with detection off and so reaches finishedCb; 1 warns that no
        // face was found and stops; 2, 3 and 4 show a dialog whose confirm action re-enters
        // without detection. Any other code matches no branch, so nothing more happens and
        // finishedCb never runs.
        when (hairDemand) {
            0 -> {
                // 0表示无问题，不再检测，继续后续流程
                checkParams(detectDemand.copy(needHairDetect = false), finishedCb)
            }

            1 -> {
                postEvent(Event.WarnNoFaceEvent)
            }

            2, 3, 4 -> {
                postEvent(Event.ShowHairDetectWarningDialogEvent(hairDemand) {
                    runHairDetect(detectDemand, finishedCb)
                })
            }
        }
    }

    /**
     * Called from the dialog callback outside a coroutine. It therefore launches one in
     * viewModelScope to re-enter the suspending checkParams with detection turned off.
     */
    private fun runHairDetect(detectDemand: DetectDemand, runnable: Runnable) {
        viewModelScope.launch {
            checkParams(detectDemand.copy(needHairDetect = false), runnable)
        }
    }


    /**
     * 检查参数的时候传一个成功的runnable进来
     */
    private fun checkTaskParams(intent: UserIntent.CheckTaskParamsIntent) {
        // The checks run in the order image, prompt, notice board. The first one that fails posts
        // its warning and returns without calling successCb.
        val data = dataState.value
        // 检查图片是否传入，prompt是否传入
        if (!data.hasImage()) {
            // 没图片
            postEvent(Event.WarnNoImageEvent)
            return
        }
        // A missing prompt blocks only when the mode needs one: general mode, or a mode that has a
        // preset.
        if (!data.hasPrompt() && isPromptInputNeeded(data)) {
            // 需要prompt但没有prompt，进行提示
            postEvent(Event.WarnNoPromptEvent)
            return
        }
        // checker返回true时不执行成功回调
        val b = intent.showNoticeBoardChecker?.invoke(
            data.getNoticeBoardType(),
            data.getNoticeBoardMode()
        )
        // A null checker yields null, which counts as "not shown", so successCb still runs.
        if (b != true) {
            // 检查完参数后执行具体任务如提交操作
            intent.successCb?.run()
        }
    }

    /**
     * 点击customPrompt，显示输入框
     */
    private suspend fun onClickCustomPrompt() {
        val data = dataState.value
        val hasCustomPrompt = !TextUtils.isEmpty(data.inpaintPromptAreaData.customPrompt)
        val nowPickIdentifier = hasCustomPrompt &&
                data.inpaintPromptAreaData.presetPromptItemId == "IDENTIFIER_PROMPT_INPUT_ITEM"
        // 显示prompt输入框
        showInpaintPromptInputView(UserIntent.ShowInpaintPromptInputViewIntent(true))
    }

    /**
     * 参数检查通过后构建任务数据并提交
     */
    private fun buildTaskData(
        useAutoDetectMask: Boolean,
        taskDataConsumer: (TaskData) -> Unit
    ) {
        // Reads one snapshot and hands the finished TaskData to taskDataConsumer. A null selected
        // mode, or a mode not matched below, returns without calling the consumer. Missing image
        // or mask paths become "" rather than null.
        val data = dataState.value
        val uploadImagePath = data.uploadImageData.uploadImagePath ?: ""

        // 使用自动识别的掩膜时不传用户的掩膜
        val maskPath = if (useAutoDetectMask) {
            ""
        } else {
            data.uploadImageData.maskImagePath ?: ""
        }
        val customPrompt = getCustomPromptIfUsing()
        val selectedInpaintMode = data.inpaintModeData.selectedInpaintMode ?: return
        val taskData: TaskData = when (selectedInpaintMode) {
            "AIRemove" -> {
                // AIRemove is not a hair or clothes mode, so showAutoMaskDialogThenSubmit always
                // reaches this branch with useAutoDetectMask false, and maskPath is the user's
                // mask. The first two values of its size are passed to createMaskFile.
                val maskSize = BitmapUtil.getImageSize(maskPath)
                val maskId = AiRemoveEditViewModel.createMaskFile(
                    maskSize[0],
                    maskSize[1]
                )
                TaskBuilder.buildRemoveObjectTask(
                    uploadImagePath,
                    maskPath,
                    maskId
                )
            }

            "ReplaceHairColor" -> {
                // The deviation string depends on the mask source. It is passed to the builder and
                // is also part of the template lookup key, together with the preset id.
                val deviation = if (useAutoDetectMask) {
                    "ud_comfyui_hairdye"
                } else {
                    "ud_comfyui_hairdye_uploadmask"
                }
                // 预设项的id用于查找模板id，再连同颜色一起构建任务
                val presetPromptItem = findPresetPromptItem()
                val templateId: String
                val promptId: String
                // Without a matching preset item, both promptId and templateId are sent as empty
                // strings.
                if (presetPromptItem != null) {
                    promptId = presetPromptItem.id ?: ""
                    templateId =
                        AiHairTemplateManager.findTemplateId(AiHairParams(deviation, promptId))
                } else {
                    promptId = ""
                    templateId = ""
                }
                TaskBuilder.buildHairDyeTask(
                    templateId,
                    deviation,
                    promptId,
                    uploadImagePath,
                    data.hairColorData.color,
                    customPrompt,
                    maskPath
                )
            }

            "ReplaceHairStyle" -> {
                val presetPromptItem = findPresetPromptItem()
                var templateId = ""
                // Starts with the custom-prompt deviation. A selected preset with a non-null id
                // replaces it, and only then is a template id looked up, with an empty prompt id.
                // Example: preset id "p1" gives deviation "p1" and a looked-up template; no preset
                // keeps "hairstyle_customprompt" and an empty templateId.
                var deviation = "hairstyle_customprompt"
                if (presetPromptItem != null) {
                    presetPromptItem.id?.let { deviation = it }
                    templateId =
                        AiHairTemplateManager.findTemplateId(AiHairParams(deviation, ""))
                }
                TaskBuilder.buildHairStyleTask(
                    templateId,
                    deviation,
                    uploadImagePath,
                    customPrompt,
                    maskPath
                )
            }

            /** 下面的类型统一走pix2pix */
            "ReplaceClothes",
            "ReplaceBackground",
            "ReplaceSky",
            "general" -> {
                // Volume comes from the selected pix2pix item's retain degree and strength from
                // its modify degree, each with a fallback when no item is selected.
                val prompt: String = data.getTaskPrompt() ?: ""
                val selectedItem = buildDreamStyleItem(useAutoDetectMask)
                val volume: Float = getDefaultRetainDegree()
                val strength: Float = getDefaultModifyDegree()
                // The project id is read from the app-wide config's current value; it is not part
                // of this view model's Data.
                val readyId: Long = AppConfigManager.getInstance().recreateProjectId.value
                P2PTaskBuilder.buildP2PTaskData(
                    prompt,
                    uploadImagePath,
                    maskPath,
                    selectedItem,
                    volume,
                    strength,
                    null,
                    readyId
                )
            }
            else -> {
                return
            }
        }
        // Records what was chosen in the editor. The preset id is included only while a preset is
        // in use. The raw user mask path is kept even when auto detection was chosen. The last
        // flag is true when the user's mask is used.
        val inpaintInput = InpaintEditInput(
            selectedInpaintMode,
            if (data.isUsingPresetPrompt()) data.inpaintPromptAreaData.presetPromptItemId else null,
            customPrompt,
            data.hairColorData.color,
            data.uploadImageData.maskImagePath,
            !useAutoDetectMask
        )
        taskData.inpaintEditInput = inpaintInput
        taskData.uiExtraData = UIExtraData("FROM_INPAINT_EDIT")
        taskDataConsumer(taskData)
    }

    /**
     * 找到预设item，每个mode都有
     */
    private fun findPresetPromptItem(): InpaintPromptStyleItem? {
        // Matches by identifier inside the selected mode's group, while buildTaskData reads the
        // matched item's id; these are separate fields. Returns null when no preset is in use, the
        // groups are missing, the mode has no group or nothing matches.
        val data = dataState.value
        if (data.isUsingPresetPrompt()) {
            val groups =
                data.inpaintPromptAreaData.presetPromptItemGroups
                    ?: return null
            val groupItems =
                groups[data.inpaintModeData.selectedInpaintMode]
            if (groupItems != null) {
                for (item in groupItems) {
                    if (item.identifier == data.inpaintPromptAreaData.presetPromptItemId) {
                        return item
                    }
                }
            }
        }
        return null
    }

    private fun findQuadeVelGroup(): QuadeVelStyleItemList? {
        // Returns the first group that contains an item whose effectId equals the selected effect
        // id. Groups whose item list is null are skipped.
        val groups =
            dataState.value.promptInputPageData.quadeVelStyleInPaintGroups ?: return null
        for (group in groups) {
            group.items?.let { items ->
                for (item in items) {
                    if (item.effectId == dataState.value.promptInputPageData.presetQuadeVelStyleItemEffectId) {
                        return group
                    }
                }
            }
        }
        return null
    }

    private fun findSelectedQuadeVelItem(): QuadeVelStyleItem? {
        // Same scan as findQuadeVelGroup, but it returns the item. buildDreamStyleItem and both
        // degree getters each call it, so the groups are scanned again on every call.
        val groups =
            dataState.value.promptInputPageData.quadeVelStyleInPaintGroups ?: return null
        for (group in groups) {
            group.items?.let { items ->
                for (item in items) {
                    if (item.effectId == dataState.value.promptInputPageData.presetQuadeVelStyleItemEffectId) {
                        return item
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据预设项、选中的pix2pix项及其分组构建风格参数
     */
    private fun buildDreamStyleItem(useAutoDetectMask: Boolean): DreamStyleItem {
        // Builds the style in layers: start from the no-style item, take stylesId from the preset,
        // copy the prompt fields from the selected pix2pix item, add the group's embeddings and
        // negative prompt, then let the mode override stylesId and drawTool. Later steps overwrite
        // earlier ones. General mode matches no branch below, so it keeps the earlier values.
        val item = DreamStyleItem.createNoStyleItem()

        val presetPromptItem = findPresetPromptItem()
        if (presetPromptItem != null) {
            presetPromptItem.id?.let { item.stylesId = it }
        }

        val selectedPix2PixItem = findSelectedQuadeVelItem()
        if (selectedPix2PixItem != null) {
            item.id = selectedPix2PixItem.styleId
            item.text = selectedPix2PixItem.text
            item.descMessage = selectedPix2PixItem.displayText
            item.p2pLoraPrompt = selectedPix2PixItem.loraPrompt
            item.p2pNegPrompt = selectedPix2PixItem.negPrompt
        }

        val selectedPixGroup = findQuadeVelGroup()
        if (selectedPixGroup != null) {
            item.p2pGroupNegEmbedding = selectedPixGroup.groupNegEmbedding
            item.p2pGroupNegPrompt = selectedPixGroup.groupNegPrompt
            item.p2pGroupPosEmbedding = selectedPixGroup.groupPosEmbedding
        }


        val inpaintMode = dataState.value.inpaintModeData.selectedInpaintMode
        when (inpaintMode) {
            "ReplaceClothes" -> {
                // A custom prompt replaces the preset id, and then a mask suffix is appended.
                // Example: preset id "c7" with auto mask gives "c71"; a custom prompt with the
                // user's mask gives "aiclothes_custom_prompt2".
                if (dataState.value.isUsingCustomPrompt()) {
                    item.stylesId = "aiclothes_custom_prompt"
                }
                item.stylesId = "" + item.stylesId + (if (useAutoDetectMask) "1" else "2")
                item.drawTool = 1
            }

            "ReplaceBackground" -> {
                // Background and sky only swap in their custom-prompt style id; unlike clothes,
                // they get no mask suffix.
                if (dataState.value.isUsingCustomPrompt()) {
                    item.stylesId = "aibg_customprompt"
                }
                item.drawTool = 1
            }

            "ReplaceSky" -> {
                if (dataState.value.isUsingCustomPrompt()) {
                    item.stylesId = "aisky_customprompt"
                }
                item.drawTool = 1
            }
        }

        return item
    }

    /**
     * Falls back to 7.5 when no pix2pix item is selected or the item has no modify degree.
     */
    private fun getDefaultModifyDegree(): Float {
        val defModifyDegree = findSelectedQuadeVelItem()?.defModifyDegree
        return defModifyDegree ?: 7.5f
    }

    /**
     * Falls back to 1.5 in the same cases, using the retain degree.
     */
    private fun getDefaultRetainDegree(): Float = findSelectedQuadeVelItem()?.defRetainDegree ?: 1.5f


    /**
     * The main handler for prompt text changes, also reached from addPrompt and from undo/redo
     * replay. On a real change it records the prompt for the current mode, decides whether the
     * pix2pix selection survives, pushes an undo entry if asked, and writes both the prompt and
     * the effect id in one emit.
     */
    private suspend fun inputCustomPrompt(intent: UserIntent.InputCustomPromptIntent) {
        val data = dataState.value
        val newPrompt = intent.prompt
        // Same change test as checkCancelQuadeVelSelection: an unchanged prompt, or a null/""
        // swap, neither updates the per-mode record, the undo stack nor the state.
        if (data.inpaintPromptAreaData.customPrompt != newPrompt
            && !(TextUtils.isEmpty(data.inpaintPromptAreaData.customPrompt)
                    && TextUtils.isEmpty(newPrompt))
        ) {
            // 记录一下该mode
            data.inpaintModeData.selectedInpaintMode?.let {
                customPromptByMode[it] = newPrompt
            }

            // 只有新的prompt以选中的pix2pix项的prompt开头时才保留选中，否则取消
            var pix2pixEffectId: String? =
                data.promptInputPageData.presetQuadeVelStyleItemEffectId
            // Example: display text "oil painting" keeps the selection for "oil painting, cat" but
            // clears it for "cat, oil painting" (index 5) or for an empty prompt. Outside general
            // mode the effect id is kept as it is.
            if (data.inpaintModeData.selectedInpaintMode == "general") {
                val selectedPixItem = data.promptInputPageData.quadeVelStyleItem
                if (selectedPixItem != null) { // 之前选了pix，进行判断
                    val displayPrompt = selectedPixItem.getDisplayText()
                    val notBeginWithPixPrompt =
                        newPrompt.isNullOrEmpty() || displayPrompt.isNullOrEmpty() || newPrompt.indexOf(
                            displayPrompt
                        ) != 0
                    if (notBeginWithPixPrompt) {
                        pix2pixEffectId = null
                    }
                }
            }
            // With recordToUnRe false nothing is pushed. UndoRedoCallback builds its
            // InputCustomPromptIntent with false as the second argument.
            if (intent.recordToUnRe)
                undoRedoManager.push(
                    PromptEditUndoRedoData(newPrompt, pix2pixEffectId),
                    false
                )
            dataState.emit(
                data.let {
                    it.copy(
                        inpaintPromptAreaData = it.inpaintPromptAreaData.copy(customPrompt = newPrompt),
                        promptInputPageData = it.promptInputPageData.copy(
                            presetQuadeVelStyleItemEffectId = pix2pixEffectId
                        )
                    )
                }
            )
        }
    }

    private fun onKeyboardStateChange(intent: UserIntent.KeyboardStateChangeIntent) {
        val data = dataState.value
        // Returns early when the state is unchanged, so no new Data is written.
        if (intent.keyboardShowing == data.promptInputPageData.keyboardShowing) return
        dataState.value = data.copy(
            promptInputPageData = data.promptInputPageData.copy(
                keyboardShowing = intent.keyboardShowing
            )
        )
    }

    private fun onReceiveImageResult(intent: UserIntent.ReceiveImageResultIntent) {
        val data = dataState.value
        // An empty path ignores the result entirely, including the tracking event.
        if (TextUtils.isEmpty(intent.userPath)) return
        EventTracker.pix2PixEditDone()
        // 按照此图片的功能筛选出pix2pix的菜单和group
        val quadeVelStyleItems = InpaintEditRepository.filterByFuncs(
            data.promptInputPageData.quadeVelStyleInPaintGroups,
            intent.selectedFunc
        )

        // 按优先级选出最合适的功能作为firstFunc
        var firstFunc = data.promptInputPageData.imageSelectFirstFunc
        // firstFunc keeps its previous value when selectedFunc is null. A set of exactly {1} gives
        // 1. Otherwise the value of imageSelectPriority that appears last in the array and is
        // present in the set wins: {2, 5} gives 5, because 5 comes after 2 in the array. If none
        // of those values is present, the previous value stays.
        intent.selectedFunc?.run {
            val general = size == 1 && contains(1)
            if (general) {
                firstFunc = 1
            } else {
                // 按优先级顺序判断，靠后的覆盖靠前的
                imageSelectPriority.forEach {
                    if (contains(it)) {
                        firstFunc = it
                    }
                }
            }
        }

        // The pix2pix groups are replaced by the result of filterByFuncs. From now on,
        // findSelectedQuadeVelItem, findQuadeVelGroup and the by-id selection scan that result.
        dataState.value = data.copy(
            uploadImageData = data.uploadImageData.copy(
                uploadImagePath = intent.userPath,
                maskImagePath = intent.maskPath,
                selectedFunc = intent.selectedFunc?.toSet()
            ),
            promptInputPageData = data.promptInputPageData.copy(
                quadeVelStyleInPaintGroups = quadeVelStyleItems,
                imageSelectFirstFunc = firstFunc
            )
        )
    }

    /**
     * prompt输入完后，刷新选中的预设项
     */
    private fun refreshSelectedPresetItem(intent: UserIntent.RefreshSelectedPresetItemAfterPromptInputIntent) {
        val data = dataState.value

        // Writes from the snapshot taken above, resets the util panel to state 0 and records the
        // id for the current mode. Each call runs it at most once, so no write is lost.
        fun applyPrompt(id: String?) {
            dataState.value = data.copy(
                inpaintPromptAreaData = data.inpaintPromptAreaData.copy(presetPromptItemId = id),
                promptInputPageData = data.promptInputPageData.copy(keyboardUtilStateCode = 0)
            )
            data.inpaintModeData.selectedInpaintMode?.let {
                presetStyleByMode[it] = id
            }
        }

        // Non-empty text selects the custom prompt entry. Empty text while the custom entry is
        // selected falls back to entry 1, skipping entry 0, and only when the group has more than
        // one item. Empty text while a preset is selected changes nothing.
        if (!TextUtils.isEmpty(intent.customPrompt)) {
            // 有文字就选中自定义prompt项
            applyPrompt("IDENTIFIER_PROMPT_INPUT_ITEM")
        } else if (data.inpaintPromptAreaData.presetPromptItemId == "IDENTIFIER_PROMPT_INPUT_ITEM") {
            // 选中了自定义prompt项却没有任何输入，改为选中第1项
            val presetPromptItemGroups = data.inpaintPromptAreaData.presetPromptItemGroups
            if (presetPromptItemGroups != null) {
                val item: InpaintPromptStyleItem? =
                    presetPromptItemGroups[data.inpaintModeData.selectedInpaintMode ?: ""]
                        ?.takeIf { it.size > 1 }
                        ?.get(1)

                if (item != null) {
                    applyPrompt(item.identifier)
                }
            }
        }
    }

    private fun selectHistoryTab(intent: UserIntent.SelectHistoryTabIntent) {
        val data = dataState.value
        dataState.value = data.copy(
            promptInputPageData = data.promptInputPageData.copy(
                historyPromptTab = intent.historyPromptTab
            )
        )
    }

    /**
     * 选中一个新mode
     */
    private suspend fun selectInpaintMode(intent: UserIntent.SelectInpaintModeIntent) {
        val data = dataState.value
        // The warning is posted, but the switch below still happens.
        if (data.inpaintModeData.selectedInpaintMode != intent.inpaintMode && data.hasImage()) {
            // 选了新模式，并且界面上有图片，提示切换模式
            postEvent(Event.WarnChangingInpaintModeEvent)
        }

        val promptData = data.inpaintPromptAreaData
        // 取上次被记录的值，没有就选第1项（第0项是自定义项）
        val presetItemId = presetStyleByMode[intent.inpaintMode]
            ?: promptData.presetPromptItemGroups?.get(intent.inpaintMode)
                ?.getOrNull(1)?.identifier
        // A mode never edited gets a null custom prompt, because customPromptByMode has no key for
        // it. A preset id recorded for the mode wins; otherwise entry 1 of that mode's group is
        // used, or null if the group is missing or has one item.
        dataState.emit(
            data.copy(
                inpaintModeData = data.inpaintModeData.copy(
                    selectedInpaintMode = intent.inpaintMode
                ),
                inpaintPromptAreaData = data.inpaintPromptAreaData.copy(
                    customPrompt = customPromptByMode[intent.inpaintMode],
                    presetPromptItemId = presetItemId
                )
            )
        )
    }

    /**
     * 选中一个新style
     */
    private suspend fun selectInpaintPromptStyle(intent: UserIntent.SelectInpaintPromptStyleIntent) {
        val data = dataState.value
        // Recorded against the current mode, which may be null.
        presetStyleByMode[data.inpaintModeData.selectedInpaintMode] = intent.promptStyleItemId
        dataState.emit(
            data.copy(
                inpaintPromptAreaData = data.inpaintPromptAreaData.copy(
                    presetPromptItemId = intent.promptStyleItemId
                )
            )
        )
    }

    /**
     * 选中一个pix2pix风格item
     */
    private fun selectQuadeVelStyleItem(intent: UserIntent.SelectQuadeVelStyleItemIntent) {
        val data = dataState.value
        // A null item clears the effect id but keeps the current custom prompt. A non-null item
        // replaces the prompt with its display text.
        val prompt = intent.quadeVelStyleItem?.getDisplayText()
            ?: data.inpaintPromptAreaData.customPrompt
        // Recorded even when the prompt did not change.
        customPromptByMode[data.inpaintModeData.selectedInpaintMode] = prompt
        if (intent.recordToUnRe) {
            // Same change test as inputCustomPrompt, so a swap between null and "" pushes nothing.
            if (data.inpaintPromptAreaData.customPrompt != prompt
                && !(TextUtils.isEmpty(data.inpaintPromptAreaData.customPrompt)
                        && TextUtils.isEmpty(prompt))
            ) {
                undoRedoManager.push(
                    PromptEditUndoRedoData(prompt, intent.quadeVelStyleItem?.effectId),
                    false
                )
            }
        }
        // Written directly with value rather than emit. Both fields change in one copy, so the UI
        // sees the prompt and the selection update together.
        dataState.value = data.copy(
            inpaintPromptAreaData = data.inpaintPromptAreaData.copy(
                customPrompt = prompt
            ),
            promptInputPageData = data.promptInputPageData.copy(
                presetQuadeVelStyleItemEffectId = intent.quadeVelStyleItem?.effectId
            )
        )

    }

    private fun selectQuadeVelStyleItemById(intent: UserIntent.SelectQuadeVelStyleItemByIdIntent) {
        val data = dataState.value
        // For a null id, the item is first cleared. The lookup below then runs with a null id,
        // matching only an item whose effectId is null, and passes that result, or null, on again.
        // For any other id, the first item across the groups whose effectId equals it is selected;
        // if none matches, the selection is cleared.
        if (intent.quadeVelStyleEffectId == null) {
            // 先取消之前选中的item
            selectQuadeVelStyleItem(
                UserIntent.SelectQuadeVelStyleItemIntent(null, intent.recordToUnRe)
            )
        }

        selectQuadeVelStyleItem(
            UserIntent.SelectQuadeVelStyleItemIntent(
                data.promptInputPageData.quadeVelStyleInPaintGroups
                    ?.asSequence()
                    ?.mapNotNull { group ->
                        // 每组取第一个匹配项，没有匹配的组跳过
                        group.items?.firstOrNull {
                            it?.effectId == intent.quadeVelStyleEffectId
                        }
                    }?.firstOrNull(),
                intent.recordToUnRe
            )
        )
    }

    private fun showColorPicker() {
        val data = dataState.value
        postEvent(Event.ShowColorPickerEvent(data.hairColorData.color))
    }

    /**
     * Saves the typed prompt before switching the util panel to state 2, which updateUIState
     * reports as favorBookSelected.
     */
    private fun onClickFavorBook(intent: UserIntent.ClickBtnFavorBookIntent) {
        val data = dataState.value
        dataState.value = data.copy(
            inpaintPromptAreaData = data.inpaintPromptAreaData.copy(
                customPrompt = intent.curPrompt
            ),
            promptInputPageData = data.promptInputPageData.copy(
                keyboardUtilStateCode = 2
            )
        )
    }

    /**
     * Same as onClickFavorBook but with state 3. A history tab of -1 is replaced by 2, and any
     * other saved tab is kept.
     */
    private fun onClickHistoryPrompt(intent: UserIntent.ClickBtnHistoryPromptIntent) {
        val data = dataState.value
        dataState.value = data.copy(
            inpaintPromptAreaData = data.inpaintPromptAreaData.copy(
                customPrompt = intent.curPrompt
            ),
            promptInputPageData = data.promptInputPageData.copy(
                keyboardUtilStateCode = 3,
                historyPromptTab =
                    if (data.promptInputPageData.historyPromptTab == -1)
                        2
                    else data.promptInputPageData.historyPromptTab
            )
        )
    }

    /**
     * Showing is left to the screen through an event. Hiding resets the util state only when it is
     * 1 (keyboard), leaving states 2 and 3 as they are.
     */
    private fun showInpaintPromptInputView(intent: UserIntent.ShowInpaintPromptInputViewIntent) {
        val data = dataState.value
        if (!intent.show) {
            if (data.promptInputPageData.keyboardUtilStateCode == 1) {
                hidePromptUtil()
            }
        } else {
            postEvent(Event.ShowInpaintPromptInputViewEvent(intent.show))
        }
    }

    private fun hidePromptUtil() {
        val data = dataState.value
        dataState.value = data.copy(
            promptInputPageData = data.promptInputPageData.copy(
                keyboardUtilStateCode = 0
            )
        )
    }

    /**
     * State 1 is what updateUIState reports as keyboardSelected.
     */
    private fun onClickKeyboard() {
        val data = dataState.value
        dataState.value = data.copy(
            promptInputPageData = data.promptInputPageData.copy(
                keyboardUtilStateCode = 1
            )
        )
    }

    private fun showPix2PixMaskTipDialog(intent: UserIntent.ShowPix2PixMaskTipDialogIntent) {
        postEvent(Event.ShowPix2PixMaskTipDialogEvent(intent.quadeVelStyleItemList))
    }

    /**
     * 点下生成按钮的时候，检查用户选项和参数
     */
    private suspend fun submitTask(intent: UserIntent.SubmitTaskIntent) {
        // Without a consumer the built task could go nowhere, so this returns before any check or
        // detection runs.
        if (intent.taskDataConsumer == null) {
            return
        }
        checkParams(
            finishedCb = Runnable { showAutoMaskDialogThenSubmit(intent) }
        )
    }

    /**
     * Clothes and hair modes wait for the dialog's answer. Every other mode builds the task with
     * the user's mask, launched in viewModelScope because this runs from a Runnable.
     */
    private fun showAutoMaskDialogThenSubmit(intent: UserIntent.SubmitTaskIntent) {
        // 头发或衣服模式需要询问是否使用自动识别的掩膜
        if (isHairOrClothesSelected()) {
            // 涂抹or一键更换弹窗的回调
            postEvent(Event.ShowUseAutoMaskDialogEvent { useAutoDetectMask ->
                submitWithAutoMask(intent, useAutoDetectMask)
            })
        } else {
            viewModelScope.launch {
                intent.taskDataConsumer?.let { buildTaskData(false, it) }
            }
        }
    }

    /**
     * 开始任务
     */
    private fun submitWithAutoMask(intent: UserIntent.SubmitTaskIntent, useAutoDetectMask: Boolean) {
        viewModelScope.launch {
            intent.taskDataConsumer?.let { buildTaskData(useAutoDetectMask, it) }
        }
    }

    /**
     * 算力渠道选择
     */
    private suspend fun toggleFreeChannel() {
        // Flips the flag. The button for it is visible only in general mode, but selectInpaintMode
        // does not touch taskChannelData, so the flag carries across modes.
        val data = dataState.value
        dataState.emit(
            data.copy(
                taskChannelData = data.taskChannelData.copy(
                    useFreeChannel = !data.taskChannelData.useFreeChannel
                )
            )
        )
    }

    /**
     * 拆分mvi架构中的ui状态数据
     */
    private fun updateUIState(data : Data) {
        // Derives every flag from the one Data passed in and publishes a complete UIState.
        // Undo/redo availability is not part of Data; it is read from undoRedoManager inside the
        // launched coroutine, so it reflects the history at that moment.
        val hasImage = data.hasImage()

        val selectedInpaintMode = data.inpaintModeData.selectedInpaintMode
        val needShowPromptInput = isPromptInputNeeded(data)
        val hasPrompt = data.hasPrompt()

        val selectedPixItem = data.promptInputPageData.quadeVelStyleItem
        val canOnlyUseCustomPrompt = inGeneralModes(selectedInpaintMode)
        val hasPresetPrompt = data.hasPreset()

        viewModelScope.launch {
            // Only general mode exposes the pix2pix style tag and groups. The free channel button
            // needs both the feature flag and general mode. Util states 1, 2 and 3 map to the
            // keyboard, favor book and history selections. The task button's first flag is true
            // when there is an image and, if a prompt is needed, a prompt.
            uiStateMutable.value = UIState(
                inpaintModeState = InpaintModeState(
                    data.inpaintModeData.inpaintModeItemList,
                    selectedInpaintMode
                ),
                uploadImageState = UploadImageState(
                    data.uploadImageData.uploadImagePath,
                    data.uploadImageData.maskImagePath,
                    !hasImage,
                    hasImage,
                    hasImage,
                    hasImage,
                ),
                inpaintPromptState = InpaintPromptAreaState(
                    needShowPromptInput && hasImage,
                    canOnlyUseCustomPrompt,
                    (!canOnlyUseCustomPrompt && hasPresetPrompt),
                    canOnlyUseCustomPrompt,
                    hasPresetPrompt,
                    promptEditState = PromptEditState(
                        resolveInpaintHint(selectedInpaintMode),
                        data.getDisplayPrompt(),
                        !TextUtils.isEmpty(data.inpaintPromptAreaData.customPrompt),
                        !undoRedoManager.isUndoEmpty(),
                        !undoRedoManager.isRedoEmpty(),
                        (if (data.inpaintModeData.selectedInpaintMode == "general")
                            !TextUtils.isEmpty(selectedPixItem?.promptValue)
                        else
                            false),
                        styleTag = selectedPixItem?.promptValue
                    ),
                    promptPresetState = PromptPresetState(
                        data.inpaintPromptAreaData.presetPromptItemId,
                        data.inpaintPromptAreaData.presetPromptItemGroups?.get(selectedInpaintMode)
                    ),
                    promptInputPagePresetState = PromptInputPagePresetState(
                        resolveInpaintHint(selectedInpaintMode),
                        selectedEffectId = data.promptInputPageData.presetQuadeVelStyleItemEffectId,
                        quadeVelStyleItemGroups =
                        if (data.inpaintModeData.selectedInpaintMode == "general")
                            data.promptInputPageData.quadeVelStyleInPaintGroups
                        else null,
                        keyboardShowing = data.promptInputPageData.keyboardShowing,
                        keyboardSelected = data.promptInputPageData.keyboardUtilStateCode == 1,
                        favorBookSelected = data.promptInputPageData.keyboardUtilStateCode == 2,
                        historyPromptSelected = data.promptInputPageData.keyboardUtilStateCode == 3,
                        historyPromptTab = data.promptInputPageData.historyPromptTab
                    )
                ),
                hairColorState = HairColorState(
                    data.hairColorData.color,
                    inHairColorModes(selectedInpaintMode)
                ),
                taskBtnState = TaskBtnState(
                    hasImage && (if (needShowPromptInput) hasPrompt else true),
                    data.showVipIcon(),
                    showFreeChannelBtn = data.taskChannelData.showFreeChannel && data.inpaintModeData.selectedInpaintMode == "general",
                    data.taskChannelData.useFreeChannel,
                    data.calcPointsDemand(),
                    data.getCreateBtnText(),
                    data.needShowPoints()
                )
            )

        }
     }

    /**
     * 上传图片标记
     */
    private suspend fun uploadImage(intent: UserIntent.UploadImageIntent) {
        // Replaces only the image path; the mask path and the selected functions keep their
        // previous values.
        val data = dataState.value
        dataState.emit(
            data.copy(
                uploadImageData = data.uploadImageData.copy(
                    uploadImagePath = intent.uploadImagePath
                )
            )
        )
    }

    /**
     * A snapshot read for callers outside the intent flow.
     */
    fun isVipFeatureUsed(): Boolean {
        return dataState.value.usingVipFeature()
    }

    /**
     * Returns the custom prompt only while it is the active prompt source, otherwise null.
     * buildTaskData uses this for every mode.
     */
    fun getCustomPromptIfUsing(): String? {
        with(dataState.value){
            return if (isUsingCustomPrompt()) {
                inpaintPromptAreaData.customPrompt
            } else {
                null
            }
        }
    }

    /**
     * getUploadImagePath2 and getKeyboardUtilStateCode2 are plain snapshot reads; the latter
     * returns the same value as the keyboardUtilStateCode2 property.
     */
    fun getUploadImagePath2() = dataState.value.uploadImageData.uploadImagePath

    fun getKeyboardUtilStateCode2() = dataState.value.promptInputPageData.keyboardUtilStateCode

    /**
     * The same two modes for which checkParams runs hair detection.
     */
    fun isHairColorOrHairStyleMode(): Boolean =
        dataState.value.inpaintModeData.selectedInpaintMode in listOf(
            "ReplaceHairColor",
            "ReplaceHairStyle"
        )

    /**
     * Same condition as the showFreeChannelBtn flag in updateUIState.
     */
    fun showFreeChannelInGeneral(): Boolean {
        return dataState.value.taskChannelData.showFreeChannel &&
                dataState.value.inpaintModeData.selectedInpaintMode == "general"
    }

    /**
     * 是否使用pixToPixStyle
     */
    fun hasPresetQuadeVelEffect(): Boolean {
        return dataState.value.promptInputPageData.presetQuadeVelStyleItemEffectId != null
    }


    /**
     * 分发用户意图到对应的处理方法
     */
    override suspend fun handleIntent(intent: MVIBaseViewModel.Companion.UiIntent) {
        // Intents of any other type are ignored.
        if (intent !is UserIntent) {
            return
        }
        when (intent) {
            is UserIntent.InitializeIntent -> initialize(intent)
            is UserIntent.SelectInpaintModeIntent -> selectInpaintMode(intent)
            is UserIntent.SelectInpaintPromptStyleIntent -> selectInpaintPromptStyle(intent)
            is UserIntent.ClickBtnHistoryPromptIntent -> onClickHistoryPrompt(intent)
            is UserIntent.ClickBtnFavorBookIntent -> onClickFavorBook(intent)
            is UserIntent.CheckIfNeedCancelQuadeVelStyleItemSelectIntent -> checkCancelQuadeVelSelection(
                intent
            )

            is UserIntent.ClickBtnCustomPromptIntent -> onClickCustomPrompt()
            is UserIntent.CheckTaskParamsIntent -> checkTaskParams(intent)
            // Object intents are matched by equality rather than with `is`.
            UserIntent.ClickBtnKeyboardIntent -> onClickKeyboard()
            is UserIntent.HidePromptUtilIntent -> hidePromptUtil()
            is UserIntent.KeyboardStateChangeIntent -> onKeyboardStateChange(intent)
            is UserIntent.ShowInpaintPromptInputViewIntent -> showInpaintPromptInputView(intent)
            is UserIntent.ReceiveImageResultIntent -> onReceiveImageResult(intent)
            is UserIntent.SelectQuadeVelStyleItemByIdIntent -> selectQuadeVelStyleItemById(intent)
            is UserIntent.SelectQuadeVelStyleItemIntent -> selectQuadeVelStyleItem(intent)
            is UserIntent.ShowPix2PixMaskTipDialogIntent -> showPix2PixMaskTipDialog(intent)
            is UserIntent.AddPromptIntent -> addPrompt(intent)
            is UserIntent.InputCustomPromptIntent -> inputCustomPrompt(intent)
            is UserIntent.ChangeHairColorIntent -> changeHairColor(intent)
            UserIntent.ShowColorPickerIntent -> showColorPicker()
            UserIntent.SwitchFreeChannelIntent -> toggleFreeChannel()
            is UserIntent.SubmitTaskIntent -> submitTask(intent)
            is UserIntent.UploadImageIntent -> uploadImage(intent)
            // This intent only forwards an event; it changes no state.
            UserIntent.QuitGeneralEditPromptInputStateIntent -> postEvent(
                Event.QuitGeneralPromptInputStateEvent
            )

            is UserIntent.ShowFavorTipDialogIntent -> postEvent(
                Event.ShowFavorTipDialogEvent(
                    dataState.value.inpaintPromptAreaData.customPrompt,
                    intent.height,
                    intent.xy
                )
            )

            // Redo and undo only move the history. The listener then sends the intents that
            // restore the prompt, the selection and the button state.
            UserIntent.RedoPromptIntent -> {
                undoRedoManager.redo()
            }

            is UserIntent.RefreshRedoUndoIntent -> postEvent(
                Event.RefreshUndoRedoEvent(
                    !undoRedoManager.isRedoEmpty(),
                    !undoRedoManager.isUndoEmpty()
                )
            )

            UserIntent.UndoPromptIntent -> {
                undoRedoManager.undo()
            }

            is UserIntent.RefreshSelectedPresetItemAfterPromptInputIntent -> refreshSelectedPresetItem(
                intent
            )

            is UserIntent.SelectHistoryTabIntent -> selectHistoryTab(
                intent
            )

            else -> {}
        }

    }

    // ------------ 初始化相关↓ --------------

    /**
     * 把recreate数据的参数全部放到viewModel里管理
     */
    private suspend fun initialize(intent: UserIntent.InitializeIntent) {
        // 界面带数据来时优先使用
        val recreateData = intent.recreateData
        // A recreate request that asks to open mask editing first posts that event before the mode
        // lists are loaded.
        if (recreateData != null) {
            if (recreateData.enterMaskEditFirst) {
                // 直接进入蒙版编辑
                postEvent(Event.EnterMaskEditEvent(recreateData.imagePath))
            }
        }
        // inpaint模式列表
        val basicGroups = withContext(Dispatchers.IO) {
            loadInpaintModeItems()
        }
        var selectedInpaintMode: String?= null
        // The first loaded mode is the default. A recreate mode set below overrides it, whether or
        // not that mode is in the loaded list.
        if (basicGroups != null && basicGroups.size > 0) {
            // 默认选择第一个模式
            selectedInpaintMode =  basicGroups[0].inpaintMode
        }
        // 各模式的预设prompt分组
        val presetPromptGroups = withContext(Dispatchers.IO) {
            loadPresetPromptGroups()
        }
        var presetPromptItemId: String? = null

        if (recreateData != null) {
            if (recreateData.inpaintMode != null)
                selectedInpaintMode = recreateData.inpaintMode
        }

        val presetPromptItemList = presetPromptGroups?.get(selectedInpaintMode)
        if (presetPromptItemList != null && presetPromptItemList.size > 1) {
            // 第0项是自定义项，避免选择它
            presetPromptItemId =
                presetPromptItemList[1].identifier
        }
        val basicStyle = InpaintEditRepository.loadBasicStyleGroups()
        // -1 is used when there is no recreate style. The mapped name becomes both the selected
        // pix2pix effect id and the name that sortSelectedFirst moves to the front.
        val intUpdateID = recreateData?.styleId ?: -1
        val stringUpdateID = StyleIdMapper.findStyleName(intUpdateID)
        // 把选中项放到最前面
        val selectedAreaPair =
            InpaintEditRepository.sortSelectedFirst(basicStyle, stringUpdateID)

        val data = dataState.value

        // The mask copy finishes before the new state is written.
        withContext(Dispatchers.IO) {
            initializeMaskSave(recreateData)
        }
        // The whole initial state is written at once. Preset id priority is the recreate preset
        // id, then the custom entry when a recreate prompt exists, then the group's default. The
        // recreate prompt passes through removeAllIllegalWords, and hair color defaults to -1.
        data.run {
            dataState.value = copy(
                inpaintModeData = inpaintModeData.copy(
                    inpaintModeItemList = basicGroups,
                    selectedInpaintMode = selectedInpaintMode
                ),
                // 接收recreate过来的image和mask
                uploadImageData = uploadImageData.copy(
                    uploadImagePath = recreateData?.imagePath,
                    maskImagePath = recreateData?.maskPath
                ),
                inpaintPromptAreaData = inpaintPromptAreaData.copy(
                    customPrompt = IllegalWordManager.getInstance()
                        .removeAllIllegalWords(recreateData?.userPrompt, 3),
                    presetPromptItemId =
                            if (recreateData?.stylePromptItemId != null)
                                recreateData.stylePromptItemId
                            else if (!TextUtils.isEmpty(recreateData?.userPrompt))
                                "IDENTIFIER_PROMPT_INPUT_ITEM" // 有prompt的时候选中自定义prompt
                            else presetPromptItemId,

                    presetPromptItemGroups = presetPromptGroups,
                ),
                promptInputPageData = promptInputPageData.copy(
                    presetQuadeVelStyleItemEffectId = stringUpdateID,
                    quadeVelStyleInPaintGroups = selectedAreaPair
                ),
                taskChannelData = taskChannelData.copy(
                    showFreeChannel = FeatureGate.isEnabled()
                ),
                hairColorData = hairColorData.copy(
                    color = recreateData?.hairColor ?: -1
                )
            )
        }
    }

    // ------------ 初始化相关↑ --------------

    private suspend fun loadInpaintModeItems() : List<InpaintModeItem> {
        // A null result becomes an empty list, so initialize leaves the mode unselected unless
        // recreate data names one.
        return InpaintEditRepository.loadInpaintModes() ?: emptyList()
    }

    private suspend fun loadPresetPromptGroups() : Map<String, List<InpaintPromptStyleItem>> {
        // A null result becomes an empty map, so lookups by mode simply find no group.
        return InpaintEditRepository.getPromptStyleMap() ?: emptyMap()
    }

    /**
     * Called by checkParams inside Dispatchers.IO with the snapshot's image path, which is passed
     * on as it is.
     */
    private suspend fun checkParamsErrorCode(curData: Data): Int {
        return AIHairDetectHelper.getErrorCodeForAIHair(curData.uploadImageData.uploadImagePath)
    }

    private suspend fun initializeMaskSave(recreateData: QuadeVelEnterParam?) {
        // The file name starts with the current time in milliseconds, so each call builds a new
        // path.
        val maskNewPath = ProjectManager.getInstance()
                .getCropImagePath(System.currentTimeMillis().toString() + "mask.png")

        // Copy the mask of the recreated task into a fresh file and make it the current session image
        if (FileUtils.copyFilePath(recreateData?.maskPath, maskNewPath)) {
            // When copyFilePath returns false, the session image and bitmap are left unchanged.
            SessionManager.getInstance().setImagePath(maskNewPath)
            SessionManager.getInstance().setMainBitmap(BitmapUtil.readBitmap(maskNewPath))
        }
    }

    /**
     * Undo and redo send the same three intents in order: the stored prompt, the stored pix2pix
     * effect id, then a refresh of the undo/redo button state.
     */
    inner class UndoRedoCallback() : UndoRedoHistory.Listener<PromptEditUndoRedoData> {
        override fun onUndo(data: PromptEditUndoRedoData?) {
            sendIntent(UserIntent.InputCustomPromptIntent(data?.prompt, false))
            sendIntent(UserIntent.SelectQuadeVelStyleItemByIdIntent(
                    data?.presetQuadeVelStyleItemEffectId, false))
            sendIntent(UserIntent.RefreshRedoUndoIntent)
        }

        override fun onPush(data: PromptEditUndoRedoData?) {
            // A push restores no prompt or style; only the button state is refreshed.
            sendIntent(UserIntent.RefreshRedoUndoIntent)
        }

        override fun onRedo(data: PromptEditUndoRedoData?) {
            sendIntent(UserIntent.InputCustomPromptIntent(data?.prompt, false))
            sendIntent(UserIntent.SelectQuadeVelStyleItemByIdIntent(
                    data?.presetQuadeVelStyleItemEffectId, false))
            sendIntent(UserIntent.RefreshRedoUndoIntent)
        }
    }
}
