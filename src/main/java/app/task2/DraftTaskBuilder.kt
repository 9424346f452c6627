/*
 * Converts a saved AiDreamDraft into the TaskData sent for generation, combining the draft with
 * its stored project and the artwork found by the project's template id. createTaskData is the
 * single build path. It settles the style first, since lineart drafts swap in the "lineart" style,
 * then picks a control-net input by task type and resolves the output ratio from a style
 * pre-action or the crop. It then assembles the prompt, image, QR, lineart, micro, hires, P2P and
 * name inputs. The two predicates at the end read lineart fields back from a TaskData that has
 * already been built.
 */
package app.task2

import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType
import com.dranonix.art.generator.bean.aidream.extra.ArtPhotographyExtraData
import com.dranonix.art.generator.bean.aidream.extra.SfName2HeadIconExtraData
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.ControlNetInput
import com.dranonix.art.generator.repository.taskData.ExtraArgsInput
import com.dranonix.art.generator.repository.taskData.HiresInput
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.LineartTaskInput
import com.dranonix.art.generator.repository.taskData.MicroDrawInput
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.PhotographyControlNetInput
import com.dranonix.art.generator.repository.taskData.PromptInput
import com.dranonix.art.generator.repository.taskData.QrCodeInput
import com.dranonix.art.generator.repository.taskData.QrcodeControlNetInput
import com.dranonix.art.generator.repository.taskData.SfNameInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.repository.taskData.TaskP2PExtraArgsInput
import com.dranonix.art.generator.vm.ArtworkViewModel2
import up.Bridge

/**
 * Holds no state of its own; members work only on their arguments and the shared manager
 * singletons, so calls need no set-up order.
 */
object DraftTaskBuilder {

    /**
     * Reads the project once up front; a missing project leaves formArtworkId blank and
     * aiDreamImageType null rather than failing. The steps below run in order because the style
     * chosen first feeds the control-net tile mode and ipAdapter.
     */
    @Bridge
    @JvmStatic
    fun createTaskData(aiDreamDraft: AiDreamDraft): TaskData {
        // read project from ai dream draft
        val project = ProjectManager.getInstance().readProject(aiDreamDraft)
        // random prompt id
        val randomPromptId = aiDreamDraft.randomPromptId
        // formart artwork id
        val formArtworkId = project?.extraData?.formArtworkId ?: ""
        // artwork
        val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(formArtworkId)
        // styleMode
        val styleMode = aiDreamDraft.styleMode
        // seeds
        val seeds = aiDreamDraft.seeds
        // adetailed
        val adetailed = aiDreamDraft.adetailerUse
        // 4 for face redraw drafts
        val refixType = if (aiDreamDraft.isFaceRedrawDraft) 4 else 0
        // draft extra data
        val draftExtraData = aiDreamDraft.draftExtraData
        // aiDreamImageType
        val aiDreamImageType = project?.aiDreamImageType
        // taskChanel
        val taskChannel = aiDreamDraft.useTaskChannel
        // taskType is the main switch of this method: it selects the control-net branch, the
        // scheduler, imgToPromptMode and the image mode given to ImageInput, and it is also stored
        // in TaskData.
        val taskType = aiDreamDraft.taskType
        // imageCropInfo
        val imageCropInfo = aiDreamDraft.imageCropInfo
        // dreamStyle
        var dreamStyle: DreamStyleItem = aiDreamDraft.dreamStyle ?: DreamStyleItem.createNoStyleItem()
        // lineart draft
        val lineartDraftType = aiDreamDraft.lineartDraftType
        // Lineart drafts of type 0 or 1 replace the draft's own style with the configured
        // "lineart" item and its blocked words. This runs before the control-net step so that step
        // reads the lineart style's tile mode and ipAdapter.
        if (lineartDraftType == 0 || lineartDraftType == 1) {
            dreamStyle = ConfigManager2.getInstance().findStyleItem("lineart")
                .copyDreamStyleItem()
            dreamStyle.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords()
        }


        // controlNetInput
        val controlNetInput: ControlNetInput
        // Task types 0, 1, 3 and 11 to 16 build the input from the draft's own control-net mode.
        // Type 4 overrides the mode with a lineart-dependent type, 5 uses a QR input, and 6 and 7
        // read photography parameters. Every other value gets a NormalControlNetInput.
        when (taskType) {
            0, 1, 3 -> {
                controlNetInput = TaskBuilder.buildControlNetInput(
                    aiDreamDraft.controlNetMode, aiDreamDraft.controlNetWeight,
                    TaskBuilder.pickControlMode(
                        aiDreamDraft.controlNetMode, aiDreamDraft.controlGuessModeTxt,
                        dreamStyle.getTileModeString()
                    ),
                    dreamStyle.ipAdapter
                )
            }

            4 -> {
                val type: Int
                // Example: lineartDraftType 1 gives type 2, while 2 or any other value gives type
                // 3; this value replaces aiDreamDraft.controlNetMode as the first argument.
                if (lineartDraftType == 0 || lineartDraftType == 1) {
                    type = 2
                } else {
                    type = 3
                }
                // The control mode is still picked from the draft's own controlNetMode, not from
                // the overriding type.
                val controlMode = TaskBuilder.pickControlMode(
                    aiDreamDraft.controlNetMode, aiDreamDraft.controlGuessModeTxt,
                    dreamStyle.getTileModeString()
                )
                controlNetInput = TaskBuilder.buildControlNetInput(
                    type,
                    aiDreamDraft.controlNetWeight, controlMode, dreamStyle.ipAdapter
                )
            }

            5 -> {
                controlNetInput = QrcodeControlNetInput()
            }

            6, 7 -> {
                val extraData = aiDreamDraft.draftTaskExtraData as ArtPhotographyExtraData?
                val params = extraData?.params
                // A null extra data object, null params and an empty list all fall back to a
                // NormalControlNetInput.
                if (params != null) {
                    if (params.size == 0) {
                        controlNetInput = NormalControlNetInput()
                    } else {
                        // Only the first two entries are read; without a second one, mode 0,
                        // weight 0.0f and processor resolution -1 are used. Example: a single
                        // entry ("Balanced", 0.8f) yields PhotographyControlNetInput(0, 0.8f, 0,
                        // 0.0f, -1).
                        val controlMode1 = getControlModeIndex(params[0].control_mode ?: "")
                        val weight1 = params[0].weight
                        var controlMode2 = 0
                        var weight2 = 0.0f
                        val processorRes: Int
                        if (params.size > 1) {
                            val temp = params[1]
                            controlMode2 = getControlModeIndex(temp.control_mode ?: "")
                            weight2 = temp.weight
                            // The processor resolution comes only from the second entry, and is -1
                            // when that entry leaves it null.
                            processorRes = temp.processor_res ?: -1
                        } else {
                            processorRes = -1
                        }
                        controlNetInput =
                            PhotographyControlNetInput(controlMode1, weight1, controlMode2, weight2, processorRes)
                    }
                } else {
                    controlNetInput = NormalControlNetInput()
                }
            }

            11, 12, 13, 14, 15, 16 -> {
                controlNetInput = TaskBuilder.buildControlNetInput(
                    aiDreamDraft.controlNetMode, aiDreamDraft.controlNetWeight,
                    TaskBuilder.pickControlMode(
                        aiDreamDraft.controlNetMode, aiDreamDraft.controlGuessModeTxt,
                        dreamStyle.getTileModeString()
                    ),
                    dreamStyle.ipAdapter
                )
            }

            else -> {
                controlNetInput = NormalControlNetInput()
            }
        }
        // a "fill_bg_rect" pre-action of the style picks the ratio; otherwise the crop's aspect
        // is used unless the draft uses its own ratio
        var ratio = aiDreamDraft.ratio
        var ratioFromPreAction = false
        // A draft with no style yields null actions and skips the scan. The loop does not stop at
        // a match, so when several "fill_bg_rect" actions exist the last one sets the ratio. The
        // crop's aspect type, or 0 without crop info, is passed to getTargetRatioType.
        val actions = aiDreamDraft.style?.let { ConfigManager2.getInstance().getPreAction(it.preActionId) }?.actions
        if (actions != null) {
            for (action in actions) {
                if ("fill_bg_rect" == action.name) {
                    ratio = action.extend.getTargetRatioType(imageCropInfo?.aspectType ?: 0)
                    ratioFromPreAction = true
                }
            }
        }
        // Example: useRatio false, no pre-action match and a crop with aspectType 3 give ratio 3;
        // without crop info the draft's ratio stays.
        if (!aiDreamDraft.useRatio && !ratioFromPreAction) {
            if (imageCropInfo != null) {
                ratio = imageCropInfo.aspectType
            }
        }
        // ExtraArgsInput
        val scheduler = if (taskType == 5) {
            "Euler a"
        } else if (taskType == 6 || taskType == 11 || (artwork != null && artwork.isHeadIconTemplate)) {
            "DPM++ 2M Karras"
        } else {
            null
        }
        val imgToPromptMode = taskType == 3
        // The scheduler is "Euler a" for type 5, "DPM++ 2M Karras" for types 6 and 11 or a
        // head-icon template artwork, and null otherwise. Type 5 is checked first, so it wins even
        // for a head-icon artwork. imgToPromptMode is set only for type 3.
        val extraArgs = ExtraArgsInput(scheduler, ratio, imgToPromptMode)
        // Only lineartDraftType 0 sends an empty English prompt; type 1 shares the lineart style
        // above but keeps the draft's enPrompt.
        val enPrompt = if (lineartDraftType != 0) {
            aiDreamDraft.enPrompt
        } else {
            ""
        }
        // enPrompt fills both the second and third positions; the late boolean flags come from the
        // draft's default-prompt and GPT-prompt choices.
        val prompt = PromptInput(
            aiDreamDraft.displayPrompt,
            enPrompt,
            enPrompt,
            null,
            false,
            null,
            null,
            null,
            aiDreamDraft.detailEnhanceLevel,
            adetailed,
            aiDreamDraft.userUseDefaultPrompt(),
            aiDreamDraft.userUseGPTPrompt(),
            false
        )

        // Prefers the cropped image path over the original one, and falls back to an empty path
        // when the draft has no crop info.
        val cropFile = imageCropInfo?.let {
            it.imageCropPath ?: it.imagePath
        } ?: ""
        // imageOriginInfo
        val imageInput = ImageInput(
            cropFile,
            if (dreamStyle.stylesId == "wanted_imgToImg") aiDreamDraft.srcAspectType else aiDreamDraft.resultRatio,
            if (taskType == 3)
                0
            else if (taskType == 6 || taskType == 11)
                3
            else
                1,
            false,
            denoising = imageCropInfo?.denoising ?: 0.6f,
            maskPath = aiDreamDraft.imageMask,
            microPreImagePath = aiDreamDraft.microPreImagePath
        )
        // qr code data
        val qrCodeEditMessageType =
            aiDreamDraft.qrCodeData?.let {
                // Built only when the draft carries QR data, copying its content and weight;
                // otherwise QrCodeInput receives null.
                QrCodeEditMessageType().apply {
                    content = it.content
                    weight  = it.weight
                }
            }
        // qr code edit data
        val qrCodeInput = QrCodeInput(qrCodeEditMessageType)
        // lineart task
        val lineartTaskInput: LineartTaskInput = LineartTaskInput(
            lineartDraftType,
            aiDreamDraft.hueDreamStyle,
            -1L,
            if (lineartDraftType == 0 || lineartDraftType == 1) 0 else if (lineartDraftType == 2) 1 else -1,
            lineartDraftType != 0 && lineartDraftType != 1,
            aiDreamDraft.lineartArtHuePrompt
        )
        // micro draw input
        val microDrawDraft: MicroDrawInput? = if (!aiDreamDraft.isMicroDraft) {
            // Non-micro drafts carry no micro draw input at all, unlike the hires input below,
            // which always has a value.
            null
        } else {
            aiDreamDraft.let {
                MicroDrawInput(it.subSeedStrength, it.microPreImagePath)
            }
        }
        // hires draw input
        val dreamHiresInput: HiresInput = (if (!aiDreamDraft.isHiresDraft) {
            HiresInput()
        } else {
            // Hires drafts pass a copy() of the draft's own hires settings; all other drafts get a
            // default HiresInput.
            aiDreamDraft.hiresDrawInput.copy()
        })
        // TaskP2PExtraArgsInput
        val p2PExtraArgsInput = TaskP2PExtraArgsInput(
            defRetainDegree = aiDreamDraft.retainDegree,
            defModifyDegree = aiDreamDraft.modifyDegree,
            artTemplateEffectId = aiDreamDraft.p2PTemplateEffectId ?: ""
        )
        // Name data is filled from the draft extra data only when it is an
        // SfName2HeadIconExtraData; any other or null extra data gives an empty SfNameInput.
        val sfNameInput = if (aiDreamDraft.draftExtraData is SfName2HeadIconExtraData) {
            val sfName2HeadIconExtraData = aiDreamDraft.draftExtraData as SfName2HeadIconExtraData
            SfNameInput(
                sfName2HeadIconExtraData.name,
                sfName2HeadIconExtraData.fontName,
                sfName2HeadIconExtraData.bgName1,
                sfName2HeadIconExtraData.bgName2,
            )
        } else {
            SfNameInput()
        }
        // The fourth positional argument is fixed at -1L and the tenth at null; draftExtraData is
        // passed unchanged alongside the derived inputs.
        return TaskData(
            dreamStyle,
            styleMode,
            seeds,
            -1L,
            adetailed,
            refixType,
            formArtworkId,
            randomPromptId,
            draftExtraData,
            null,
            aiDreamImageType,
            taskChannel,
            controlNetInput,
            extraArgs,
            prompt,
            imageInput = imageInput,
            qrCodeInput = qrCodeInput,
            lineartTaskInput = lineartTaskInput,
            microDrawInput = microDrawDraft,
            hiresDrawInput = dreamHiresInput,
            p2pExtraArgsInput = p2PExtraArgsInput,
            sfNameInput = sfNameInput,
            taskType = taskType
        )
    }

    /**
     * Maps the photography control mode text to an index: "Balanced" gives 0, "ControlNet is more
     * important" gives 1, and "My prompt is more important" gives 2. Any other text, including a
     * null mode passed in as an empty string, also gives 0.
     */
    private fun getControlModeIndex(controlMode: String): Int {
        when (controlMode) {
            "ControlNet is more important" -> return 1
            "My prompt is more important" -> return 2
            "Balanced" -> return 0
        }
        return 0
    }

    @Bridge
    @JvmStatic
    fun isRedrawLineartSingleStep(data: TaskData): Boolean {
        // True only when a redraw draft id other than the -1L sentinel is set and the lineart step
        // count is exactly 1.
        return data.lineartTaskInput.redrawLineartHueAiDraftId != -1L && data.lineartTaskInput.lineartTaskSteps == 1;
    }

    @Bridge
    @JvmStatic
    fun isLineartSingleStepTask(data: TaskData): Boolean {
        // True only for task type 4 whose lineart task type is 0 and whose step count is exactly
        // 1; any other task type returns false whatever the lineart fields hold.
        return data.taskType == 4 && data.lineartTaskInput.lineartTaskType == 0 && data.lineartTaskInput.lineartTaskSteps == 1
    }
}
