/*
 * Holds the state of the creative save page: the current and last-clicked template ids, a custom
 * template and extra image lists keyed by template id, and sets of selected and added ids. The
 * maps and sets are changed in place rather than replaced. Changes to the selected and added sets
 * are announced through changeEvent, and changes to the extra image lists through
 * otherImagesEvent. switchTemplate resets the per-template maps when the current id changes,
 * keeping only the new id's image list. Template downloads and draft saving are handed to
 * CreativeTemplateHelper.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup
import com.dranonix.art.generator.helper.CreativeTemplateHelper
import com.prilaren.templateRender.bean.CustomTemplate
import com.prilaren.templateRender.bean.StaticTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreativeSavePageViewModel : ViewModel() {
    // 基本状态
    val staticTemplateLiveData = MutableLiveData<StaticTemplate>()
    val aiDraftLiveData = MutableLiveData<AiDraftCreativeProject>()
    val creativeTemplateLiveData = MutableLiveData<CreativeTemplateGroup.CreativeTemplate>()

    // map
    val customTemplatesState = DistinctLiveData<MutableMap<String, CustomTemplate>>(linkedMapOf())
    val currentTemplateId = DistinctLiveData<String>("")
    val lastClickTemplateId = DistinctLiveData<String>("")
    val otherImagesState = DistinctLiveData<MutableMap<String, MutableList<String>>>(linkedMapOf())

    val pendingName = DistinctLiveData<String>("")
    val loadingState = DistinctLiveData<Boolean>(false)
    val projectName = DistinctLiveData<String>("")
    val hasUnsaved = DistinctLiveData<Boolean>(false)

    private val selectedIds = DistinctLiveData<MutableSet<String>>(linkedSetOf())
    private val addedIds = DistinctLiveData<MutableSet<String>>(linkedSetOf())

    val changeEvent = EventLiveData<Boolean>()
    val refreshEvent = EventLiveData<Boolean>()
    val otherImagesEvent = EventLiveData<Boolean>()

    private fun addSelectedId(id: String) {
        // The event fires only when the id was not already in the set, so repeated selection of
        // the same template stays silent.
        if (selectedIds.value.add(id)) changeEvent.setValue(true)
    }

    fun removeSelectedId(id: String) {
        if (selectedIds.value.remove(id)) changeEvent.setValue(true)
    }

    fun saveDraft(id: String, aiProject: AiDraftCreativeProject) {
        // Unlike addSelectedId, this fires changeEvent even when the id was already present.
        addedIds.value.add(id)
        changeEvent.setValue(true)
        CreativeTemplateHelper.getInstance()
            .addWaitCutoutImagesTemplates(aiProject)
    }

    fun clearAddedIds() {
        addedIds.value.clear()
        changeEvent.setValue(true)
    }

    // 选中模板并下载
    fun selectTemplate(item: CreativeTemplateGroup.CreativeTemplate) {
        val id = item.templateId
        addSelectedId(id)
        CreativeTemplateHelper.getInstance().downloadTemplate(item)
    }

    // 获取当前模板的 otherImages 列表，若无则返回空列表
    fun getOtherImages(): MutableList<String> {
        // A missing entry yields a new list that is not stored, so adding to it does not change
        // the state.
        return otherImagesState.value[currentTemplateId.value] ?: mutableListOf<String>()
    }

    // 添加 images
    fun putOtherImagesCustom(images: MutableList<String>) {
        // The list is stored under the last-clicked id, which may differ from currentTemplateId,
        // the key that getOtherImages reads.
        otherImagesState.value[lastClickTemplateId.value] = images

        otherImagesEvent.setValue(true)

        // The draft is written on an IO-dispatcher coroutine, with the whole map as its
        // otherImagePaths. If aiDraftLiveData holds no draft, nothing is saved.
        CoroutineScope(Dispatchers.IO).launch {
            aiDraftLiveData.value?.apply {
                otherImagePaths = this@CreativeSavePageViewModel.otherImagesState.value
                CreativeTemplateHelper.getInstance().saveDraftProject(this)
            }
        }
    }

    fun containsSelected(id: String): Boolean = selectedIds.value.contains(id)
    fun containsAdded(id: String): Boolean = addedIds.value.contains(id)

    fun switchTemplate(id: String, isDrafting: Boolean) {
        // Switching to the id that is already current does nothing, so its custom templates and
        // image lists survive.
        if (currentTemplateId.value != id) {
            customTemplatesState.value.clear()
            currentTemplateId.setValue(id)
            // The new id's images are read before the map is cleared, otherwise they would be lost
            // along with the other ids' entries.
            val otherImages = otherImagesState.value[id]
            otherImagesState.value.clear()
            // only keep current id otherImages
            otherImages?.let {
                otherImagesState.value[id] = it
            }
            loadingState.setValue(isDrafting)
        }
    }

    fun putCustomTemplate(customTemplate: CustomTemplate) {
        creativeTemplateLiveData.value?.also {
            // The entry is keyed by the template in creativeTemplateLiveData, not by
            // currentTemplateId. If no template is set, the custom template is dropped.
            customTemplatesState.value[it.templateId] = customTemplate
        }
    }
}
