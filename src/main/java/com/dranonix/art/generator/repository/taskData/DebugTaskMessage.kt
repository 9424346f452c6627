/*
 * Carries an upload host string and a map from strings to integers.
 */
package com.dranonix.art.generator.repository.taskData

data class DebugTaskMessage(
    var uploadHost: String = "",
    var uploadHostMap: Map<String, Int> = emptyMap(),
)
