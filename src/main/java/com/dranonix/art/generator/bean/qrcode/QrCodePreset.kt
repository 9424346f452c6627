/*
 * Describes one QR code preset read through Jackson, holding a prompt, localized text, a pro flag
 * and an image name that maps to a server thumbnail URL.
 */
package com.dranonix.art.generator.bean.qrcode

import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.MultiLanguageText

data class QrCodePreset(
    var presetId: String = "",
    var imageName: String = "",
    var prompt: String = "",
    var textLocalizeDict: MultiLanguageText? = null,
    var pro: Boolean = false
) {
    /**
     * Left out of JSON because it is rebuilt from imageName on every read.
     */
    @get:JsonIgnore
    val imageUrl: String
        get() = ServerConfig.getApiUrl("thumbnail/ai_qrcode/$imageName")
}
