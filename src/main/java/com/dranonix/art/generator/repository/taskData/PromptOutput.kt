/*
 * Carries a single resulting prompt string, empty unless assigned.
 */
package com.dranonix.art.generator.repository.taskData

data class PromptOutput(
    var prompt: String = "",
)
