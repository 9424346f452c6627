/*
 * Editor input that holds either a pose id or a cropped image.
 */
package com.dranonix.art.generator.vm.controlmode

import android.text.TextUtils
import com.dranonix.art.generator.bean.CropImageResultBean

data class EditorImageData(
    val poseId: Int = -1,
    val cropImageResultBean: CropImageResultBean? = null
) {
    /**
     * False only when poseId is the default -1 and the crop path is null or empty, so
     * EditorImageData() is invalid.
     */
    fun isValid(): Boolean {
        if (poseId == -1 && TextUtils.isEmpty(cropImageResultBean?.cropImagePath)) {
            return false
        }
        return true
    }
}
