/*
 * Describes one generation-result picture of a control mode as an image item for
 * ImageWithDescAdapter. Its caption, identifier, local file path and remote URL are all derived
 * from the id, thumb and name fields. Jackson skips these derived getters because they are marked
 * @JsonIgnore.
 */
package com.dranonix.art.generator.bean.config

import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.adapter.ImageWithDescAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

import java.io.File
import java.io.Serializable

data class ControlModeGenerationItem(
    val id: String = "",
    val thumb: String? = null,
    val name: LocalizedName? = null,
) : ImageWithDescAdapter.Companion.ImageItemBean, Serializable {

    override val desc: String
        /**
         * Falls back to an empty string when name is null.
         */
        @JsonIgnore get() = name?.getName(App.appContext.getString(R.string.language_key)) ?: ""

    override val identifier: String
        @JsonIgnore get() = id


    override val imageLocalPath: String
        @JsonIgnore get() {
            // Builds filesDir/control_mode/generation_result/<thumb>, the same relative layout
            // imageUrl asks ServerConfig for, so the local copy mirrors its remote source.
            return App.appContext.filesDir
                .toString() + File.separator + "control_mode" + File.separator + "generation_result" + File.separator + thumb
        }


    override val imageUrl: String
        @JsonIgnore get() = ServerConfig.getUseFileUrl("control_mode/generation_result/$thumb")

    @JsonIgnore
    override fun needDownloadImageToLocal(): Boolean {
        return true
    }

    @JsonIgnore
    override fun showIntroductionBtn(): Boolean {
        return super.showIntroductionBtn()
    }
}
