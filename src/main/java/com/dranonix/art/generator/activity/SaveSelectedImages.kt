/*
 * Saves the given pictures with watermark flags and per-image metadata, then records the selected
 * ids as recently saved for the current project. Metadata comes from style albums: each path found
 * among an album's display images is mapped to that album's metadata.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaData
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.view.savepage.SavePageHelper
import app.save.PictureSaver
import app.billing2.BillingCatalog

/**
 * 保存选中的图片，并保存元数据
 */
suspend fun saveSelectedImages(
    activity: AiProfileProjectDetailActivity,
    paths: List<String>?
) {
    val isWatermark = SavePageHelper.isStrongComplianceTip(SavePageHelper.getSecondComplianceTipType())
    // Users without a subscription get a watermark.
    val needWatermark = !BillingCatalog.isSubscribed()
    val metaMap = mutableMapOf<String, ImplicitMetaData>()
    activity.vm.projectLiveData.value?.let { project ->
        project.styleAlbums?.forEach { album ->
            ProjectTaskHelper.buildStyleAlbumMeta(album)?.let { metaData ->
                paths?.forEach { path ->
                    if (album.displayImageBeans.any { it.displayImagePath == path }) {
                        // If a path appears in several albums, the metadata of the later album
                        // wins.
                        metaMap[path] = metaData
                    }
                }
            }
        }
    }
    PictureSaver.saveProfilePictures(
        paths, isWatermark, needWatermark, metaMap.toMap()
    )

    // The ids come from the selector view's current selection, not from paths.
    activity.vm.projectLiveData.value?.let { project ->
        val savedIds = activity.saveSelectorView.selectedImages.map { it.id }
        // 记录最近保存的图片ID
        AiProfileProjectManager.getInstance().addRecentSaveIds(project.id, savedIds)
    }
}
