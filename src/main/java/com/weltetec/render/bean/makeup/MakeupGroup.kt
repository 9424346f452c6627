/*
 * Groups makeup part groups under one integer category and answers category and size questions,
 * with those helpers kept out of Jackson serialization.
 */
package com.weltetec.render.bean.makeup

import com.fasterxml.jackson.annotation.JsonIgnore

data class MakeupGroup(
        var groupType: Int = 0,
        val subPartGroup: List<MakeupPartBeanGroup>
) {
    override fun hashCode(): Int {
        // Combines groupType with the list's hash, so equal groups under the data-class equality
        // on both properties hash alike.
        return 31 * groupType + subPartGroup.hashCode()
    }

    @JsonIgnore
    fun firstPart(): MakeupPartBeanGroup {
        // Throws IndexOutOfBoundsException when subPartGroup is empty.
        return subPartGroup[0]
    }

    @JsonIgnore
    fun multiSub(): Boolean {
        return subPartGroup.size > 1
    }

    @JsonIgnore
    fun isCollectType(): Boolean {
        return groupType == MakeupGroupType.COLLECT
    }

    @JsonIgnore
    fun isHairType(): Boolean {
        return groupType == MakeupGroupType.HAIR
    }

    @JsonIgnore
    fun isLooksType(): Boolean {
        return groupType == MakeupGroupType.LOOKS
    }
}
