package com.dranonix.art.generator.dialog

import android.content.Context
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2

/** Colours the user's sketch: the line-art flow drawn once more in the anime style. */
class SketchDraftDialog(context: Context, media: Any?) : LineartDraftDialog(context, media) {

    override val lineartTaskType = 0

    override fun secondStyle(): DreamStyleItem? = ConfigManager2.getInstance().getStyleItemById("NAI_None")?.copyDreamStyleItem()
}
