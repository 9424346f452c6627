/*
 * UI state mirroring Data: selectedType chooses between the image-to-image and text-to-image page
 * data, and the public getters read the chosen tab's group id or group list. Both return null when
 * the type is neither TYPE_I2I nor TYPE_T2I, or when the field is unset.
 */
package com.dranonix.art.generator.bean.homeartworkviewpage2

data class UIState(
    /**
     * [selectedGroupId] 对应的分类是属于哪个分类，比如: 文生图，图生图
     */
    val selectedType: Int = Data.TYPE_I2I,
    /**
     * 图生图页面UI数据
     */
    val i2iPageData: TypedPageData = TypedPageData(),
    /**
     * 文生图页面UI数据
     */
    val t2iPageData: TypedPageData = TypedPageData()
) {
    private fun getSelectedPageData(type: Int = selectedType) = when (type) {
        Data.TYPE_I2I -> i2iPageData
        Data.TYPE_T2I -> t2iPageData
        else -> null
    }

    /**
     * For example, getSelectedGroupId(Data.TYPE_T2I) reads the text-to-image tab even while
     * image-to-image is selected.
     */
    fun getSelectedGroupId(type: Int = selectedType) = getSelectedPageData(type)?.selectedGroupId

    fun getSelectedGroupList(type: Int = selectedType) =
        getSelectedPageData(type)?.artworkGroupList

    // 仅按引用判断相等
    override fun equals(other: Any?): Boolean = other === this
}
