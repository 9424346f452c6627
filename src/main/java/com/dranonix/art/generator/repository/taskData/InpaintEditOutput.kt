/*
 * Holds one nullable, mutable prompt string produced for an inpaint edit.
 */
package com.dranonix.art.generator.repository.taskData

data class InpaintEditOutput(var translatePrompt: String? = null)
