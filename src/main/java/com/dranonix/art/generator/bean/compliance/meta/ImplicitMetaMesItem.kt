/*
 * Holds two optional text fields, both null by default.
 */
package com.dranonix.art.generator.bean.compliance.meta

/**
 * 隐式元数据配置项
 */
data class ImplicitMetaMesItem(
    //ai描述文案
    val aiDescription: String? = null,
    //默认服务商ID
    val providerId: String? = null,
){
    /**
     * 元数据等是否为空
     */
    fun isEmpty(): Boolean{
        // The item is empty only when both fields are null or empty.
        return aiDescription.isNullOrEmpty() && providerId.isNullOrEmpty()
    }
}
