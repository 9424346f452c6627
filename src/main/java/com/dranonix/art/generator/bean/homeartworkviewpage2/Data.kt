/*
 * Immutable home page state holding separate page data for the image-to-image and text-to-image
 * tabs, with selectedType choosing the active one. The companion defines the two type codes and
 * the string ids of the artwork categories. getSelectedPageData maps a type code to its page data.
 * Equality is by reference, so a copy() never equals its source, even with identical content.
 */
package com.dranonix.art.generator.bean.homeartworkviewpage2

data class Data(
    val selectedType: Int = TYPE_I2I,
    /**
     * 图生图页面UI数据
     */
    val i2iPageData: TypedPageData = TypedPageData(),
    /**
     * 文生图页面UI数据
     */
    val t2iPageData: TypedPageData = TypedPageData()
) {

    companion object {
        /**
         * 图生图
         */
        const val TYPE_I2I: Int = 0

        /**
         * 文生图
         */
        const val TYPE_T2I: Int = 1

        /**
         * Count of tab types: the codes 0 and 1 above.
         */
        const val TYPE_NUM: Int = 2


        const val I2I_ALL_CATEGORY_ID: String = "All Img2Img"
        const val I2I_CREATIVE_CATEGORY_ID: String = "Creative Template"
        const val I2I_AI_PROFILE_CATEGORY_ID: String = "AI Photograph"
        const val I2I_ART_PHOTOGRAPHY_CATEGORY_ID: String = "Art Phtotography"
        const val AI_AVATAR_CATEGORY_ID: String = "AI Avatar"
        const val WALLPAPER_CATEGORY_ID: String = "wallpaper"
        const val NAME_TO_HEAD_ICON_CATEGORY_ID: String = "AI Surname"

        const val AI_QRCODE_CATEGORY_ID: String = "AI QRCode"

        /**
         * 以下分类中的列表 UI 使用 StaggeredGridLayoutManager 进行布局
         */
        val useStaggeredGridLayoutManagerI2iGroupIdList =
            listOf(I2I_ALL_CATEGORY_ID)

        const val T2I_ALL_CATEGORY_ID: String = "All Text2Img"
    }


    /**
     * Returns null for any other code, for example TYPE_NUM (2). Passing a type reads that tab
     * without changing selectedType.
     */
    fun getSelectedPageData(type: Int = selectedType) = when (type) {
        TYPE_I2I -> i2iPageData
        TYPE_T2I -> t2iPageData
        else -> null
    }

    // 仅按引用判断相等
    override fun equals(other: Any?): Boolean = other === this

}
