package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import app.crop.SimpleCropParams
import app.generator.task.TaskErrorCode
import app.task2.TaskBuilder
import app.ui.binding.LineartOpDialogBinding
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.vm.VipViewModel

/**
 * Turns the user's draft (a photo or a scribble) into line art: an optional prompt, then start.
 * "Advanced" opens the lineart editor with the same image instead.
 */
open class LineartDraftDialog(context: Context, private val media: Any?) : BaseDialog(context) {

    protected val binding = LineartOpDialogBinding.inflate(layoutInflater)

    /** 1 turns a draft into line art; the sketch variant colours it (0). */
    protected open val lineartTaskType = 1

    /** A second style the task is drawn in, none for plain line art. */
    protected open fun secondStyle(): DreamStyleItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnAdvance.setOnClickListener {
            dismiss()
            EnterActivityHelper.lineart().withSource(media).build().start(context)
        }
        binding.btnStart.setOnClickListener {
            dismiss()
            submit()
        }
    }

    private fun aspectOf(media: Any?): Int = when (media) {
        is CropImageResultBean -> media.cropRatio
        is SimpleCropParams -> media.aspectType
        else -> 4
    }

    private fun submit() {
        val style = ConfigManager2.getInstance().getStyleItemById("lineart") ?: return
        // The shared config item is copied before the blocked words are set.
        val lineartStyle = style.copyDreamStyleItem()
        lineartStyle.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords()
        val text = binding.etPrompt.text?.toString()?.trim() ?: ""
        val prompt = Prompt(text, "")
        val task = TaskBuilder.buildLineartTask(
            prompt, media, aspectOf(media), 0.6f, lineartStyle, 0.6f, text.isEmpty(),
            lineartTaskType, false, "", secondStyle(), 0, -1L, -1L
        )
        DreamTaskRunner(
            { draft: AiDreamDraft? -> openLoading(draft) },
            { _: TaskErrorCode? -> }
        ).submitTaskDefault(task)
    }

    private fun openLoading(draft: AiDreamDraft?) {
        if (draft == null) return
        AiDreamLaunchHelper.launch(context, draft, !VipViewModel.getInstance().isVipUser())
    }
}
