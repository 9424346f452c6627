/*
 * Holds optional upload image path, mask path and selected integer set, all null by default.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class UploadImageData(
    val uploadImagePath: String? = null,
    val maskImagePath: String? = null,
    val selectedFunc: Set<Int>? = null,
)
