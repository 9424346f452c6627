/*
 * Carries an optional tip and content text, both null by default.
 */
package com.dranonix.art.generator.vm

data class CommonTipDialogData(val tip: String? = null, val content: String? = null)
