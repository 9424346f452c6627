/*
 * Holds prompt text, empty by default, plus an optional translation that stays null until set.
 */
package com.dranonix.art.generator.repository.taskData

data class Prompt(
    var prompt: String = "",
    var translatePrompt: String? = null,
)
