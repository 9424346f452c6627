/*
 * Room entity for the pix2pix_history_prompts table, exposing its columns through HistoryPrompt so
 * that lists from every prompt table can be handled alike.
 */
package com.dranonix.art.generator.bean.prompt

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert, and modifyTime defaults to 1.
 */
@Entity(tableName = "pix2pix_history_prompts")
data class Pix2PixHistoryPrompt(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    var prompt: String = "",
    var modifyTime: Long = 1
): HistoryPrompt {
    override val hPrompt: String
        get() = prompt
    override val hModifyTime: Long
        get() = modifyTime
}
