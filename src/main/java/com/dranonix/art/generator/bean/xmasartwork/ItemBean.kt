/*
 * Describes one selectable item, either an artwork template or an inpaint prompt style, as set by
 * beanType. It gives VideoPlayHelper its video paths, turning missing ones into empty strings, and
 * never marks them as asset files. The conversion methods look up the real object only when
 * beanType matches, and needShowVip builds on toArtwork. Equality compares getIdentifier results.
 */
package com.dranonix.art.generator.bean.xmasartwork

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.helper.VideoPlayHelper
import com.dranonix.art.generator.repository.inpaintedit.InpaintEditRepository
import com.dranonix.art.generator.vm.ArtworkViewModel2

data class ItemBean(
    val templateId: String? = null,
    val inpaintStyleIdentifier: String? = null,
    val thumbUrl: String? = null,
    val thumbVideoUrl: String? = null,
    val thumbVideoLocalPath: String? = null,
    val whRatio: Float = 1f,
    val title: LocalizedName? = null,
    val beanType: Int,
    val vipFeature: Boolean = false,
) : VideoPlayHelper.VideoItem {

    @get:JsonIgnore
    override val isAssetFile get() = false

    @get:JsonIgnore
    override val videoAbsPath get() = thumbVideoLocalPath ?: ""

    @get:JsonIgnore
    override val videoUrl get() = thumbVideoUrl ?: ""

    @JsonIgnore
    fun getDisplayTitle(): String? = title?.getName(App.appContext.getString(R.string.language_key))

    fun toArtwork(): Artwork? {
        // No lookup is made unless the item is of the artwork type and has a template id.
        return if (beanType == BEAN_TYPE_ARTWORK && templateId != null) {
            ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId)
        } else {
            null
        }
    }

    fun toInpaintPromptStyleItem(): InpaintPromptStyleItem? {
        return if (beanType == BEAN_TYPE_INPAINT_PROMPT_STYLE_ITEM) {
            inpaintStyleIdentifier.let { identifier ->
                InpaintEditRepository.findPromptStyleByIdentifier(identifier)
            }
        } else {
            null
        }
    }

    @JsonIgnore
    fun needShowVip(): Boolean {
        if (beanType == BEAN_TYPE_ARTWORK) {
            // This is false when the lookup finds no artwork, and inpaint items always return
            // false.
            return toArtwork()?.needShowVipIcon() ?: false
        }
        return false
    }

    @JsonIgnore
    fun getIdentifier() = "${templateId ?: ""}${inpaintStyleIdentifier ?: ""}"

    override fun equals(other: Any?): Boolean {
        return if (other is ItemBean) {
            other.getIdentifier() == this.getIdentifier()
        } else {
            false
        }
    }


    /**
     * These are the beanType codes the conversion methods check. Any other value makes both
     * conversions return null.
     */
    companion object {
        const val BEAN_TYPE_ARTWORK = 0

        const val BEAN_TYPE_INPAINT_PROMPT_STYLE_ITEM = 2
    }

}
