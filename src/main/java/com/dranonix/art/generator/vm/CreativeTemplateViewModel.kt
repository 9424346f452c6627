/*
 * Holds the editing state of a creative template: the bound project, the user's images and a
 * SceneData whose layers are rendered, plus tag lists that PromptAIManager derives from the images
 * and scene. A tag is selected by id, and that id is compared with each layer's id as a string to
 * find the layer being edited. Edits change the layer in place, bump its area or render version,
 * raise updateStatus and fire renderEvent so the view redraws. bindProject should run first, since
 * the tag builders and lookups read userImages and sceneDataLiveData with !!.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.bean.creativeTemplate.EnumCreativeTagType
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeLocalTag
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeStaticTag
import com.dranonix.art.generator.helper.PromptAIManager
import com.dranonix.art.generator.utils.BitmapUtil
import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.TextLayerInfo

class CreativeTemplateViewModel : ViewModel() {

    val isLoading = DistinctLiveData(false)
    val tagTypeState = DistinctLiveData(EnumCreativeTagType.IMAGE)
    val selectedTagId = DistinctLiveData("")      // 选中的 Tag Id
    val creativeProjectLiveData = MutableLiveData<AiDraftCreativeProject>()
    val userImages = DistinctLiveData(emptyList<String>())
    val sceneDataLiveData = DistinctLiveData(SceneData(intArrayOf(0, 0), null, ArrayList()))

    val localTags = DistinctLiveData(emptyList<ICreativeLocalTag>())
    val staticTags = DistinctLiveData(emptyList<ICreativeStaticTag>()) // 图片
    val textTags = DistinctLiveData(emptyList<ICreativeStaticTag>()) // 文字
    val stickerTags = DistinctLiveData(emptyList<ICreativeStaticTag>()) // 贴纸
    val modified = DistinctLiveData(false)

    val areaVersionState = DistinctLiveData(0)
    val updateStatus = DistinctLiveData(0)  // 分区、局部刷新、整体刷新 -> 0、1、2
    val offsetX = DistinctLiveData(0f)      // 偏移量
    val offsetY = DistinctLiveData(0f)
    val tagIndex = DistinctLiveData(0)
    val tagCount = DistinctLiveData(0)

    val tagAddEvent = EventLiveData<Boolean>()
    val textChangedEvent = EventLiveData<Boolean>()
    val textEditEvent = EventLiveData<Boolean>()      // 编辑文字图层
    val imageChangedEvent = EventLiveData<Boolean>()  // 替换图片图层

    val tagsReloadEvent = EventLiveData<Boolean>()    // Tag重载
    val renderEvent = EventLiveData<Boolean>()        // 具体某图层变化
    val fixedAreaEvent = EventLiveData<Boolean>()     // 固定位置图层的区域变化
    val tagSelectEvent = EventLiveData<Boolean>()

    private fun reloadTags() {
        // The four lists are all set before tagsReloadEvent fires, so its observers read lists
        // that are already rebuilt.
        localTags.value = buildLocalTags()
        staticTags.value = buildStaticTags(EnumCreativeTagType.IMAGE)
        textTags.value = buildStaticTags(EnumCreativeTagType.TEXT)
        stickerTags.value = buildStaticTags(EnumCreativeTagType.STICKER)
        tagsReloadEvent.value = true
    }

    private fun buildLocalTags(): List<ICreativeLocalTag> {
        return PromptAIManager.collectLocalTags(userImages.value!!, sceneDataLiveData.value!!)
    }

    private fun buildStaticTags(creativeTagType: EnumCreativeTagType): List<ICreativeStaticTag> {
        return PromptAIManager.collectStaticTags(userImages.value!!, sceneDataLiveData.value!!, creativeTagType)
    }

    /**
     * 注意 找到图层后需要自行更新版本，避免无法触发更新
     */
    fun applyLayerChange(index: Int, forceUpdate: Boolean = true) {
        // Index 0 bumps areaVersion, 1 bumps renderVersion, 2 only rebuilds the tags, and 3 bumps
        // both and fires fixedAreaEvent. Other values change nothing but still update the status
        // and fire renderEvent. When no layer matches the selected tag, nothing happens at all.
        val layer = findSelectedLayer()
        if (layer != null) {
            when (index) {
                0 -> layer.areaVersion++
                1 -> layer.renderVersion++
                2 -> {
                    reloadTags()
                }
                3 -> {
                    layer.areaVersion++
                    layer.renderVersion++
                    fixedAreaEvent.value = true
                }
                else -> {}
            }

            // updateStatus only rises here: 0 becomes 1, forceUpdate sets 2, and a 2 set earlier
            // is kept even when forceUpdate is false.
            if (updateStatus.value == 0) {
                updateStatus.value = 1
            }
            if (forceUpdate) {
                updateStatus.value = 2
            }
            renderEvent.value = true
        }
    }

    private fun findSelectedLayer(): BaseLayerData? {
        // Deleted layers still match, since isDeleted is not checked; an unmatched id returns
        // null.
        val sceneData = sceneDataLiveData.value!!
        for (layer in sceneData.layerDatas) {
            if (layer.id.toString() == selectedTagId.value) {
                return layer
            }
        }
        return null
    }

    fun findLayerById(id: String): BaseLayerData? {
        val sceneData = sceneDataLiveData.value!!
        for (layer in sceneData.layerDatas) {
            if (layer.id.toString() == id) {
                return layer
            }
        }
        return null
    }

    fun findLocalTag(): ICreativeLocalTag? {
        for (tag in localTags.value!!) {
            if (tag.tagId == selectedTagId.value) {
                return tag
            }
        }
        return null
    }

    fun findStaticTag(): ICreativeStaticTag? {
        for (tag in staticTags.value!!) {
            if (tag.tagId == selectedTagId.value) {
                return tag
            }
        }
        return null
    }

    fun findTextLayerInfo(): TextLayerInfo? {
        val layer = findSelectedLayer()
        val info = layer?.info
        if (layer != null && info is TextLayerInfo) {
            return info
        }
        return null
    }

    fun getCurrentTagType(): EnumCreativeTagType {
        // Only localTags are searched and the last matching tag wins; with no match the result is
        // IMAGE.
        var tagType = EnumCreativeTagType.IMAGE
        for (tag in localTags.value!!) {
            if (tag.tagId == selectedTagId.value) {
                tagType = tag.creativeTagType
            }
        }
        return tagType
    }

    fun selectTag(tagId: String) {
        selectedTagId.value = tagId
    }

    fun updateText(text: String, index: Int) {
        val layer = findSelectedLayer()
        if (layer != null) {
            val info = findTextLayerInfo()
            // Nothing is applied unless the text or the alignment differs. A change bumps
            // renderVersion with forceUpdate on, so updateStatus becomes 2.
            if (info != null && (text != info.text || info.textAlignment != index)) {
                info.text = text
                info.textAlignment = index
                applyLayerChange(1)
                textEditEvent.value = true
            }
        }
    }

    fun applyImage(stringExtra: String) {
        val wh = BitmapUtil.getImageSize(stringExtra)
        // An image whose size reads as zero on either side is ignored before the tag or layer is
        // touched.
        if (wh[0] == 0 || wh[1] == 0) {
            return
        }
        val tag = findStaticTag()
        tag?.changeImage(stringExtra)

        val layer = findSelectedLayer()
        if (layer != null) {
            if (layer.fixedPosition) {
                // For a fixed-position layer, the area is converted to pixels with renderSize and
                // then widened or heightened to match the image's ratio, never shrunk. With
                // renderSize 1000x1000, a 0.5x0.5 area (500x500, ratio 1) and an 800x400 image
                // (ratio 2), size.x becomes 500*2/1000 = 1.0 and size.y stays 0.5.
                val aspectRatio = wh[0] * 1f / wh[1]
                val newWidth = layer.area.size.x * sceneDataLiveData.value!!.renderSize[0]
                val newHeight = layer.area.size.y * sceneDataLiveData.value!!.renderSize[1]
                val currentRatio = newWidth / newHeight

                if (aspectRatio > currentRatio) {
                    layer.area.size.x = newHeight * aspectRatio / sceneDataLiveData.value!!.renderSize[0]
                } else {
                    layer.area.size.y = newWidth / aspectRatio / sceneDataLiveData.value!!.renderSize[1]
                }
                applyLayerChange(3, false)
            } else {
                applyLayerChange(1, false)
            }
        }
        // Fires even when no layer matches the selected tag.
        imageChangedEvent.value = true
    }

    fun deleteLayer(id: String) {
        val sceneData = sceneDataLiveData.value!!
        // Only the first layer with this id is marked. It stays in layerDatas, the tags are
        // rebuilt and a full refresh is requested.
        for (layer in sceneData.layerDatas) {
            if (layer.id.toString() == id) {
                layer.isDeleted = true
                reloadTags()
                updateStatus.value = 2
                renderEvent.value = true
                break
            }
        }
    }

    // 设定新模板
    fun bindProject(
        creativeProject: AiDraftCreativeProject,
        userImages: List<String>,
        sceneData: SceneData
    ) {
        // reloadTags reads userImages and sceneDataLiveData, so it must run after both are set.
        creativeProjectLiveData.value = creativeProject
        this.userImages.value = userImages
        sceneDataLiveData.value = sceneData
        reloadTags()    // 手动触发刷新
    }

}
