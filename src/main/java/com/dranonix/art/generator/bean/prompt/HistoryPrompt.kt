/*
 * Common read-only view of a stored prompt's text and its modification time.
 */
package com.dranonix.art.generator.bean.prompt

interface HistoryPrompt {
    val hPrompt: String
    val hModifyTime: Long
}
