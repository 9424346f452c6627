/*
 * Describes one inpaint prompt style item for an image list adapter. The computed getters are
 * marked JsonIgnore so Jackson leaves them out of serialization. The local thumbnail path and the
 * server URL both join the Inpaint and PromptStyleItem folder names with thumb.
 */
package com.dranonix.art.generator.bean.inpaintedit

import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.adapter.ImageWithDescAdapter
import com.dranonix.art.generator.bean.artwork.AiBackgroundParams
import com.dranonix.art.generator.bean.artwork.AiHairParams
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

import java.io.File

data class InpaintPromptStyleItem(
    val templateId: String? = null,
    val id: String? = null,
    val thumb: String? = null,
    val name: LocalizedName? = null,
    val prompt: String? = null,

    val aiHairParams: AiHairParams? = null,

    val aiBackgroundParams: AiBackgroundParams? = null,
) : ImageWithDescAdapter.Companion.ImageItemBean {
    companion object {
        private const val DIR = "PromptStyleItem"
        private const val FUNC = "Inpaint"
    }

    @get:JsonIgnore
    override val desc: String get() {
        // Looks up the name with the language key string resource and falls back to empty text
        // when name or the lookup gives null.
        return name?.getName(App.appContext.getString(R.string.language_key)) ?: ""
    }

    @get:JsonIgnore
    override val identifier: String get() {
        // A null templateId becomes an empty identifier.
        return templateId ?: ""
    }

    @get:JsonIgnore
    override val imageLocalPath: String get() {
        // For example, thumb a.png gives filesDir/Inpaint/PromptStyleItem/a.png, using the
        // platform separator.
        return "${App.appContext.filesDir}${File.separator}$FUNC${File.separator}$DIR${File.separator}$thumb"
    }

    @get:JsonIgnore
    override val imageUrl: String get() {
        // Always uses forward slashes, because this is a server-relative path.
        return ServerConfig.getUseFileUrl("$FUNC/$DIR/$thumb")
    }

    @JsonIgnore
    override fun needDownloadImageToLocal(): Boolean {
        // Returns false for every item.
        return false
    }

    @JsonIgnore
    override fun showIntroductionBtn(): Boolean {
        return super.showIntroductionBtn()
    }

    // Every item except the free prompt input entry is a preset
    @JsonIgnore
    fun isPreset() = templateId != "IDENTIFIER_PROMPT_INPUT_ITEM"
}
