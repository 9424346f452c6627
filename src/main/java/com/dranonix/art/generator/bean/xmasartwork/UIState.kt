package com.dranonix.art.generator.bean.xmasartwork

/**
 * Identity equality means every copy() counts as a new state, so an observer sees each emission
 * even when no field changed.
 */
data class UIState(
    val selectedGroupId: String? = null,
    val itemBeanGroupList: List<Group>? = null,
    val pageNo: Int = 0
) {
    // Two states are equal only when they are the same instance.
    override fun equals(other: Any?): Boolean = other === this
}
