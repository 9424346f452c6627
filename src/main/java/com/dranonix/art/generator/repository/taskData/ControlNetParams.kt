/*
 * Wraps a params list, empty by default. Version is fixed at "1" and, because it sits outside the
 * constructor, equals and copy leave it out.
 */
package com.dranonix.art.generator.repository.taskData

data class ControlNetParams(
    val params: List<BaseParams> = ArrayList(),
) {
    val version: String = "1"
}
