package com.dranonix.art.generator.bean.incantation

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

/**
 * 搜索索引
 */
data class IncantationCategorySearch(
    val categoryId:String,
    val nameDict: LocalizedName,
)
