/*
 * Stores one text-to-art prompt history row in a Room table and exposes its prompt and
 * modification time through the HistoryPrompt getters.
 */
package com.dranonix.art.generator.bean.prompt

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "text2art_history_prompts")
data class Text2ArtHistoryPrompt(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "prompt") var prompt: String = "",
    @ColumnInfo(name = "modify_time") var modifyTime: Long = 1L
) : HistoryPrompt {
    override val hModifyTime: Long
        get() = modifyTime

    override val hPrompt: String
        get() = prompt
}
