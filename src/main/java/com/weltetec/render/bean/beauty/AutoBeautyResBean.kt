/*
 * Mutable data holder pairing a thumb, id and pro flag with optional MakeupStub effects.
 */
package com.weltetec.render.bean.beauty

import com.weltetec.render.makeup.MakeupStub

data class AutoBeautyResBean(
        var thumb: String? = null,
        var id: String? = null,
        var pro: Boolean = false,
        var effects: Array<MakeupStub>? = null
)
