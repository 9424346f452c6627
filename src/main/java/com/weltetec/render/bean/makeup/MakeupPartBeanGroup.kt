/*
 * Holds one part type's beans and serializes them with null fields omitted and keys in a fixed
 * order. Equality and hashing depend on type alone, so groups with the same type but different
 * beans count as equal, for instance as set members or map keys.
 */
package com.weltetec.render.bean.makeup

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonPropertyOrder
import java.util.Objects

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = ["type", "condition", "makeupPartBeans"])
class MakeupPartBeanGroup {
    @MakeupPartType
    var type = 0
    var condition: String? = null
    var makeupPartBeans: List<MakeupPartBean>? = null

    @JsonIgnore
    fun isLooks(): Boolean {
        return type == MakeupPartType.LOOKS
    }

    @JsonIgnore
    fun isCollect(): Boolean {
        return type == MakeupPartType.COLLECT_LOOKS
    }

    @JsonIgnore
    fun firstBean(): MakeupPartBean? {
        // Throws when the list is null or empty.
        return makeupPartBeans!![0]
    }

    @JsonIgnore
    fun findPartBean(newBean: MakeupPartBean?, looksPartBean: MakeupPartBean?): MakeupPartBean? {
        var detailBean: MakeupPartBean? = null
        // With neither bean given, this defaults to the first bean. A newBean of another type, or
        // only a looksPartBean, yields null.
        if (newBean == null && looksPartBean == null) {
            return makeupPartBeans!![0]
        } else if (newBean != null && newBean.type == type) {
            for (bean in makeupPartBeans!!) {
                // An exact match returns newBean itself. Collection beans are searched for a
                // nested match, and the scan stops at the first hit.
                if (bean == newBean) {
                    detailBean = newBean
                    break
                }
                if (bean.isCollection) {
                    detailBean = bean.findCollectionBean(newBean)
                    if (detailBean != null) {
                        break
                    }
                }
            }
        }
        return detailBean
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val group = other as MakeupPartBeanGroup
        return type == group.type
    }

    override fun hashCode(): Int {
        return Objects.hash(type)
    }
}
