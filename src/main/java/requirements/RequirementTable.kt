/*
 * Wraps the requirement list of a version requirement table and hands out entries by index. Every
 * table with no requirements maps to one shared empty instance.
 */
package requirements

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class RequirementTable private constructor(private val requirements: List<ProtoBuf.VersionRequirement>) {

    companion object {
        fun getEmpty(): RequirementTable = EMPTY
        fun create(table: ProtoBuf.VersionRequirementTable): RequirementTable {
            return if (table.requirementCount == 0) getEmpty()
            else RequirementTable(table.requirementList)
        }
        private val EMPTY = RequirementTable(emptyList())
    }

    fun getRequirement(i: Int): ProtoBuf.VersionRequirement? {
        // An out-of-range index such as -1 or the list size returns null instead of throwing.
        return requirements.getOrNull(i)
    }
}
