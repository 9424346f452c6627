/*
 * Handles confirmation in the style dialog. More than four albums opens the selector panel.
 * Otherwise, after a limit check, the displayed styles are pushed to the view model.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.dialog.ConfirmDialog

/**
 * 风格选择器监听器
 */
class StyleSelectorListener(
    private val styleAlbums: List<AiProfileProject.StyleAlbum>,
    private val activity: AiProfileProjectDetailActivity,
    private val project: AiProfileProject
) : ConfirmDialog.ConfirmDialogListener {
    override fun onConfirm() {
        // Example: five albums animate the panel open, while four or fewer go on to the style
        // list.
        if (styleAlbums.size > 4) {
            activity.aiProfileDetailStyleSelectorView.animatePanel(true)
        } else {
            // 检查风格数量
            if (activity.checkStyleLimit(styleAlbums.size)) {
                return
            }
            // 收集展示的风格
            val selectedStyles = project.getDisplayStyleAlbums()
                .map { it.aiProfileStyle }
            activity.vm.styleListLiveData.value = selectedStyles
        }
    }

    override fun onCancel() {
        // 取消选择，不做处理
    }
}
