/*
 * Holds a list of groups and the id of the selected group, and resolves that id to a position in
 * the list.
 */
package com.dranonix.art.generator.bean.xmasartwork

import com.fasterxml.jackson.annotation.JsonIgnore

data class Data(
    val selectedGroupId: String? = null,
    val itemBeanGroupList: List<Group>? = null
) {

    @JsonIgnore
    fun indexOfSelectedGroup(): Int {

        // A null list gives 0, and no match gives -1, which the range check below turns into 0.
        val index = itemBeanGroupList?.indexOfFirst { it.categoryId == selectedGroupId } ?: 0

        return if (index >= 0 && index < (itemBeanGroupList?.size ?: 0))
            index
        else 0
    }

    override fun equals(other: Any?) = other === this
}
