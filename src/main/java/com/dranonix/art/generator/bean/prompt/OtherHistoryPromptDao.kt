/*
 * Room DAO for other prompts: Room generates the implementation, every call suspends, and getAll
 * returns rows newest first by modifyTime.
 */
package com.dranonix.art.generator.bean.prompt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface OtherHistoryPromptDao {
    @Insert
    suspend fun insert(prompt: OtherHistoryPrompt)

    @Query("SELECT * FROM other_history_prompts ORDER BY modifyTime DESC")
    suspend fun getAll(): List<OtherHistoryPrompt>

    @Delete
    suspend fun delete(prompt: OtherHistoryPrompt)

    /**
     * Update and delete match rows by primary key, so the object passed in must carry the id that
     * Room assigned.
     */
    @Update
    suspend fun update(prompt: OtherHistoryPrompt)
}
