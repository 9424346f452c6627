/*
 * Holds the image source for an upload slot, either a cropped user image or an album demo.
 * sourceKind reports which one is set.
 */
package com.dranonix.art.generator.vm.controlmode

import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.config.DemoMediaItem

data class UploadImageData(
    //用户裁剪后的 原始图
    val cropImageResultBean: CropImageResultBean? = null,
    //demo照片
    val albumDemo: DemoMediaItem? = null
) {

    private val isCropImageOnly: Boolean
        get() = cropImageResultBean != null && albumDemo == null

    private val isAlbumDemoOnly: Boolean
        get() = albumDemo != null && cropImageResultBean == null

    // 2: 仅裁剪图, 4: 仅demo图, -1: 无效
    fun sourceKind() : Int {
        // Exactly one source must be set: a crop alone gives 2, a demo alone gives 4, and both or
        // neither give -1.
        return when {
            isCropImageOnly -> 2
            isAlbumDemoOnly -> 4
            else -> -1
        }
    }

}
