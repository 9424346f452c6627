/*
 * Shares template-editing state across screens. The current draft, the static and custom template,
 * the template names, the refresh flag and the selected index are held as ordinary LiveData.
 * One-shot events carry template downloads, image cutout results, cutout ids and custom templates.
 * getInstance resolves it from the application's ViewModelStore, so every caller gets the same
 * instance.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.livedata.EventLiveData
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.utils.download.DownloadState
import com.prilaren.templateRender.bean.CustomTemplate
import com.prilaren.templateRender.bean.StaticTemplate

class TemplateViewModel : ViewModel() {

    val aiDraftProject = MutableLiveData<AiDraftCreativeProject>()
    val staticTemplate = MutableLiveData<StaticTemplate>()
    val customTemplate = MutableLiveData<CustomTemplate>()
    val templateNames = MutableLiveData<MutableList<String>>()
    val refreshFlag = MutableLiveData<Boolean>()
    val selectedIndex = MutableLiveData<Int>()

    // 下载模板
    data class DownloadTemplateState(val id: String, val downloadState: DownloadState)
    /**
     * Each event pairs a template id with its DownloadState.
     */
    val downloadStates = EventLiveData<DownloadTemplateState>()

    // 图片抠图
    data class CutoutImageState(val id: Long, val success: Boolean)
    val cutoutStates = EventLiveData<CutoutImageState>()

    val cutoutIds = EventLiveData<Long>()

    // 自定义模板
    val customTemplateEvents = EventLiveData<CustomTemplate>()

    /**
     * Sets values with setValue, so it must run on the main thread; staticTemplate, selectedIndex
     * and the event streams keep their values.
     */
    fun clearLiveData() {
        aiDraftProject.value = null
        aiDraftProject.value = null
        customTemplate.value = null
        templateNames.value = null
        refreshFlag.value = null
    }

    companion object {
        private var sharedViewModelProvider: ViewModelProvider? = null

        fun getInstance(): TemplateViewModel {
            // The provider is created on the first call and reused afterwards; this check is not
            // synchronized.
            if (sharedViewModelProvider == null) {
                sharedViewModelProvider = ViewModelProvider(App.appContext as ViewModelStoreOwner)
            }
            return sharedViewModelProvider!!.get(TemplateViewModel::class.java)
        }
    }
}
