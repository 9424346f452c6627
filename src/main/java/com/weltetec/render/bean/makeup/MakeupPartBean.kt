package com.weltetec.render.bean.makeup

import com.fasterxml.jackson.annotation.JsonInclude
import java.util.Objects

/**
 * One makeup choice of a part type. A collection bean holds further beans of its type; a "none"
 * bean stands for no makeup on that part.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class MakeupPartBean {
    @MakeupPartType
    var type = 0
    var id: String? = null
    var isNone = false
    var isCollection = false
    var makeupPartBeans: List<MakeupPartBean>? = null

    /**
     * The bean equal to the given one inside this collection, searching nested collections too;
     * null when it is not there.
     */
    fun findCollectionBean(bean: MakeupPartBean): MakeupPartBean? {
        for (child in makeupPartBeans ?: return null) {
            if (child == bean) {
                return child
            }
            if (child.isCollection) {
                child.findCollectionBean(bean)?.let { return it }
            }
        }
        return null
    }

    /**
     * Beans are the same choice when type and id match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MakeupPartBean) return false
        return type == other.type && id == other.id
    }

    override fun hashCode(): Int = Objects.hash(type, id)
}
