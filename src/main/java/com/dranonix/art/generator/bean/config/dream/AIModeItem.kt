/*
 * Holds one AI mode's type, title, description and images. The instance check forwards its type to
 * the companion, which returns true only for types 8 and 9.
 */
package com.dranonix.art.generator.bean.config.dream

data class AIModeItem(var type: Int, var title: String, var dsc: String, var bannerImage: String = "", var cover: String = "") {
    fun needSDXLDreamStyle(): Boolean {
        return needSDXLDreamStyle(this.type)
    }

    companion object {
        // 是否使用 sdxl 模型来生成
        public fun needSDXLDreamStyle(dreamUploadImageType: Int): Boolean{
            return dreamUploadImageType == 8 || dreamUploadImageType == 9
        }
    }
}
