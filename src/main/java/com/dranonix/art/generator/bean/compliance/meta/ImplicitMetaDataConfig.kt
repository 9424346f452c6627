/*
 * Groups a base default item with optional string-keyed maps of items per feature, and isEmpty
 * checks all of them together.
 */
package com.dranonix.art.generator.bean.compliance.meta

/**
 * 隐式元数据配置项
 * default 是用于所有功能的基础默认配置，其他功能可以自己对某项进行特殊配置。
 */
data class ImplicitMetaDataConfig(
    //默认基础配置项(可以添加)
    val default: ImplicitMetaMesItem = ImplicitMetaMesItem(),
    //通用功能配置项
    val func: Map<String,ImplicitMetaMesItem>? = null,
    //功能——隔空成像
    val textArt: Map<String,ImplicitMetaMesItem>? = null,
    //功能——comfyUI隔空成像
    val comfyTextArt: Map<String,ImplicitMetaMesItem>? = null,
    //功能——国内版本隔空成像
    val cnTextArt: Map<String ,ImplicitMetaMesItem>? = null,
    //功能——CN版本ComfyUI隔空成像
    val cnComfyTextArt: Map<String ,ImplicitMetaMesItem>? = null,

){
    companion object{
        //AI 照片功能标识
        const val FUNC_KEY_AI_PHOTO = "profileFusion"
    }

    /**
     * 判空
     */
    fun isEmpty():Boolean{
        // A null map and an empty map count the same, but a map holding only entries whose items
        // are themselves empty still makes this false, because only the map's size is checked.
        return default.isEmpty() &&
                (func == null || func.isEmpty()) &&
                (textArt == null || textArt.isEmpty()) &&
                (comfyTextArt == null || comfyTextArt.isEmpty()) &&
                (cnTextArt == null || cnTextArt.isEmpty()) &&
                (cnComfyTextArt == null || cnComfyTextArt.isEmpty())
    }
}
