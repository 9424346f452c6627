/*
 * Holds the state of a two-page profile flow as live data (step, tab, loading, skin tone,
 * brightness, selected styles, draft and image paths) and turns the chosen style ids into a
 * generation task. toggleStyle and canSelectStyle keep selectedStyleIds at no more than four ids.
 * submitDraft and generate both resolve those ids through AiProfileStyleViewModel, wrap the styles
 * in TaskAiProfileData and start an AiProfileTaskHandler, whose success result goes to the
 * caller's callback. submitDraft needs draftId set to a stored draft first, while generate takes
 * the image path directly and may go through the activity's permission check.
 */
package com.dranonix.art.generator.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import callback.ResultCallback
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.helper.AiProfileTaskHandler
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData

class AiProfileViewModel2 : ViewModel() {

    val stepIndex = DistinctLiveData(initialStep)
    val tabIndex = DistinctLiveData(initialTab)
    val loading = DistinctLiveData(false)

    val toneIndex = DistinctLiveData(0)
    val brightnessIndex = DistinctLiveData(0)

    val selectedStyleIds = MutableLiveData(HashSet<String>())
    val styleOrder = MutableLiveData<List<String>>()

    /**
     * -1 means no draft is loaded, and submitDraft does nothing while it holds this value.
     */
    val draftId = DistinctLiveData(-1L)
    val uploadImage = DistinctLiveData("")
    val twinsPath = DistinctLiveData("")

    val maxStyleEvent = EventLiveData<Boolean>()
    /** The create button of the style page: the host submits the draft or picks a photo. */
    val createEvent = EventLiveData<Boolean>()
    val toastEvent = EventLiveData<Boolean>()
    val errorCodeEvent = EventLiveData<Int>()

    /**
     * Maps a tone name to its index: yellow 0, light 1, brown 2 and any other name 3. Null leaves
     * the index unchanged.
     */
    fun setTone(tone: String?) {
        if (tone == null) return
        when (tone) {
            "yellow" -> toneIndex.value = 0
            "light" -> toneIndex.value = toneLight
            "brown" -> toneIndex.value = toneBrown
            else -> toneIndex.value = toneDefault
        }
    }

    /**
     * Silently does nothing if no draft id is set, if the manager has no draft for it, or if none
     * of the selected ids resolves to a style. Ids that resolve to no style are skipped.
     */
    fun submitDraft(context: Activity, onSubmitSuccess: ResultCallback<AiProfileProject.StyleAlbum?>) {
        if (draftId.value == -1L) return
        val draft = AiProfileProjectManager.getInstance().findDraftById(draftId.value) ?: return
        val taskHandler = AiProfileTaskHandler(context, {
            onSubmitSuccess.accept(it)
        }) {
        }
        val styles = ArrayList<AiProfileStyle>()
        selectedStyleIds.value?.forEach { id ->
            AiProfileStyleViewModel.getInstance().findStyleById(id)?.let { styles.add(it) }
        }
        if (styles.isEmpty()) return
        // Image, twins path and id come from the stored draft, not from uploadImage or twinsPath.
        val taskData = TaskAiProfileData(draft.uploadImg, draft.twinsPath, styles, draft.id)
        taskHandler.startTask(taskData)
    }

    fun generate(
        context: BaseDialogActivity,
        img: String?,
        twins: String?,
        onSubmitSuccess: ResultCallback<AiProfileProject.StyleAlbum>
    ) {
        // A null or empty image path ends the call before any permission check or task.
        if (TextUtils.isEmpty(img)) {
            return
        }
        val runnable = Runnable {
            val taskHandler = AiProfileTaskHandler(context, {
                onSubmitSuccess.accept(it)
            }) {
            }
            if (img != null) {
                val styles = ArrayList<AiProfileStyle>()
                selectedStyleIds.value?.forEach { id ->
                    AiProfileStyleViewModel.getInstance().findStyleById(id)?.let { styles.add(it) }
                }
                if (styles.isNotEmpty()) {
                    // A null twins path becomes an empty string, and -1 marks a task with no
                    // existing draft.
                    val taskData = TaskAiProfileData(img, twins ?: "", styles, -1)
                    taskHandler.startTask(taskData)
                }
            }
        }
        // Run right away when the activity does not take over the runnable
        if (!context.ensurePermissions { runnable.run() }) {
            runnable.run()
        }
    }

    /**
     * True only for an id not yet chosen while fewer than four ids are chosen.
     */
    fun canSelectStyle(styleId: String): Boolean {
        val selectStyles = selectedStyleIds.value ?: HashSet<String>()
        return !selectStyles.contains(styleId) && selectStyles.size < maxStyleCount
    }

    /**
     * With click true this flips the id. With click false an id that is already chosen is put
     * back, so the call can only add. Example: with four ids chosen, toggling a fifth fires
     * maxStyleEvent and the set stays at four.
     */
    fun toggleStyle(styleId: String, click: Boolean = true) {
        val selectStyles = selectedStyleIds.value ?: HashSet<String>()
        if (!selectStyles.remove(styleId)) {
            if (selectStyles.size >= maxStyleCount) {
                maxStyleEvent.setValue(true)
            } else {
                selectStyles.add(styleId)
            }
        } else {
            if (!click) {
                selectStyles.add(styleId)
            }
        }
        // The set is changed in place, so this setValue is what tells observers about the change.
        selectedStyleIds.setValue(selectStyles)
    }

    companion object {
        val toneLight = 1
        val toneBrown = 2
        val toneDefault = 3
        val modeAvatar = 1
        val modeDraft = 2
        val modePhoto = 1
        val modeTwins = 2
        val maxStyleCount = 4
        val initialTab = 0
        val initialStep = 0
        /** The skin page and the style page. */
        val pageCount = 2
    }
}
