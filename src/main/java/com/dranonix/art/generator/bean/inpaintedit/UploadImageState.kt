/*
 * Upload-area state: optional image and mask paths plus four show flags, each false by default.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class UploadImageState(
    val uploadImagePath: String? = null,
    val maskImagePath: String? = null,
    val showUploadImageBtn: Boolean = false,
    val showImageView: Boolean = false,
    val showReplaceImageBtn: Boolean = false,
    val showModifyMaskBtn: Boolean = false,
)
