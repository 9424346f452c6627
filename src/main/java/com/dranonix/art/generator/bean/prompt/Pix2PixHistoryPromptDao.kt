/*
 * Room DAO for pix2pix prompts: Room generates the implementation, every call suspends, and getAll
 * returns rows newest first by modifyTime.
 */
package com.dranonix.art.generator.bean.prompt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface Pix2PixHistoryPromptDao {
    @Insert
    suspend fun insert(prompt: Pix2PixHistoryPrompt)

    @Query("SELECT * FROM pix2pix_history_prompts ORDER BY modifyTime DESC")
    suspend fun getAll(): List<Pix2PixHistoryPrompt>

    @Delete
    suspend fun delete(prompt: Pix2PixHistoryPrompt)

    /**
     * Update and delete match rows by primary key, so the object passed in must carry the id that
     * Room assigned.
     */
    @Update
    suspend fun update(prompt: Pix2PixHistoryPrompt)
}
