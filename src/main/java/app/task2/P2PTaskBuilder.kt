/*
 * Builds TaskData for P2P image edits. The second TaskData argument is always 2, and there are no
 * control-net or extra-args settings. createP2PTaskData prefers the P2P task stored in the draft's
 * project and only otherwise derives the task from the draft itself, while buildP2PTaskData
 * assembles one from explicit values. Every path passes NormalControlNetInput and a default
 * ExtraArgsInput, and the retain and modify degrees plus the template id travel in
 * TaskP2PExtraArgsInput.
 */
package app.task2

import android.text.TextUtils
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.ExtraArgsInput
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.PromptInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.repository.taskData.TaskP2PExtraArgsInput
import kotlin.jvm.JvmStatic as Bridge

object P2PTaskBuilder {
    /**
     * Bridge here is the import alias of kotlin.jvm.JvmStatic, so this becomes a static Java
     * method. When createNewProject is true, both branches use draft id -1L and task channel 0
     * instead of the draft's own values.
     */
    @Bridge
    fun createP2PTaskData(
        aiDreamDraft: AiDreamDraft,
        imagePath: String?,
        createNewProject: Boolean
    ): TaskData {
        val project = ProjectManager.getInstance().readProject(aiDreamDraft)
        val projTask = project?.taskP2PData
        // A stored project P2P task takes priority: its style, prompt, image, mask, degrees and
        // template id are reused, imagePath is ignored, and the task type is fixed at 2.
        if (projTask != null) {
            //use project task
            val dreamStyleItem = projTask.dreamStyleItem
            val aiDreamDraftId =
                if (createNewProject) -1L else aiDreamDraft.id
            val taskChannel = if (createNewProject) 0 else aiDreamDraft.useTaskChannel
            val prompt = projTask.prompt.prompt
            val translatePrompt = projTask.prompt.translatePrompt
            val promptInput = PromptInput(prompt = prompt, promptPassTranslate = translatePrompt)
            //图片
            val image = projTask.imageCropInfo.imagePath
            val imageInput = ImageInput(
                image,
                -1,
                maskPath = projTask.maskPath
            )
            val p2pInput = TaskP2PExtraArgsInput(
                defRetainDegree = projTask.imgCfg,
                defModifyDegree = projTask.textCfg,
                artTemplateEffectId = projTask.artTemplateId ?: ""
            )
            // The second argument, which createTaskData fills with styleMode, is 2; the third,
            // where createTaskData passes seeds, is -1L.
            return TaskData(
                dreamStyleItem,
                2,
                -1L,
                aiDreamDraftId,
                taskChannel = taskChannel,
                controlNetInput = NormalControlNetInput(),
                extraArgsInput = ExtraArgsInput(),
                promptInput = promptInput,
                imageInput = imageInput,
                p2pExtraArgsInput = p2pInput,
                taskType = 2
            )
        } else {
            val dreamStyle = aiDreamDraft.dreamStyle
            val aiDreamDraftId =
                if (createNewProject) -1L else aiDreamDraft.id
            val taskChannel = if (createNewProject) 0 else aiDreamDraft.useTaskChannel
            val promptInput = PromptInput(
                prompt = aiDreamDraft.displayPrompt,
                promptPassTranslate = aiDreamDraft.getSubmitPrompt()
            )
            // A non-empty imagePath replaces the draft's crop image, and a null or empty one falls
            // back to it. Example: imagePath "a.png" uses that file with no mask, while null uses
            // the crop image plus the draft's imageMask.
            val cropFile = imagePath?.takeIf { it.isNotEmpty() } ?: aiDreamDraft.imageCropInfo.imagePath
            //using mask
            val useMask = TextUtils.isEmpty(imagePath)
            //使用mask
            val mask = if (useMask) aiDreamDraft.imageMask else null
            val imageInput = ImageInput(
                cropFile,
                -1,
                maskPath = mask
            )
            //任务类型
            val taskType = aiDreamDraft.taskType
            val retainDegree = aiDreamDraft.retainDegree
            //修改程度
            val modifyDegree = aiDreamDraft.modifyDegree
            val artTemplateId = aiDreamDraft.p2PTemplateEffectId
            val p2PExtraArgsInput = TaskP2PExtraArgsInput(
                retainDegree, modifyDegree,
                artTemplateId ?: ""
            )
            // Unlike the project branch, this one keeps the draft's own taskType and carries over
            // the inpaint edit input of the draft's earlier TaskData, which is null when the draft
            // has none.
            return TaskData(
                dreamStyle,
                2,
                -1L,
                aiDreamDraftId,
                taskChannel = taskChannel,
                controlNetInput = NormalControlNetInput(),
                extraArgsInput = ExtraArgsInput(),
                promptInput = promptInput,
                imageInput = imageInput,
                p2pExtraArgsInput = p2PExtraArgsInput,
                inpaintEditInput = aiDreamDraft.taskData?.inpaintEditInput,
                taskType = taskType
            )
        }
    }

    @Bridge
    fun buildP2PTaskData(
        prompt: String,
        path: String,
        taskMaskPath: String,
        dreamStyleItem: DreamStyleItem,
        defRetainDegree: Float = 1.5f,
        defModifyDegree: Float = 7.5f,
        templateId: String? = null,
        aiDreamDraftId: Long,
        taskType: Int = 2,
        taskChannel: Int = 0
    ): TaskData {
        // Only the first PromptInput argument is given here, whereas createP2PTaskData also sets
        // promptPassTranslate.
        val promptInput = PromptInput(prompt)
        val imageInput = ImageInput(
            path,
            -1,
            maskPath = taskMaskPath
        )
        val p2PExtraArgsInput = TaskP2PExtraArgsInput(
            defRetainDegree = defRetainDegree,
            defModifyDegree = defModifyDegree,
            artTemplateEffectId = templateId ?: ""
        )

        return TaskData(
            dreamStyleItem,
            2,
            -1L,
            aiDreamDraftId,
            taskChannel = taskChannel,
            controlNetInput = NormalControlNetInput(),
            extraArgsInput = ExtraArgsInput(),
            promptInput = promptInput,
            imageInput = imageInput,
            p2pExtraArgsInput = p2PExtraArgsInput,
            taskType = taskType
        )
    }
}
