/*
 * Describes one category of items, with a name localized through the app's language_key string
 * resource.
 */
package com.dranonix.art.generator.bean.xmasartwork

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

data class Group(
    val categoryId: String? = null,
    val items: List<ItemBean>? = null,
    val name: LocalizedName? = null
) {

    @JsonIgnore
    fun getDisplayName(): String? = name?.getName(App.appContext.getString(R.string.language_key))

    /**
     * Compares only categoryId, so groups with the same id are equal whatever their items, and two
     * null ids also match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Group) {
            other.categoryId == this.categoryId
        } else {
            false
        }
    }

}
