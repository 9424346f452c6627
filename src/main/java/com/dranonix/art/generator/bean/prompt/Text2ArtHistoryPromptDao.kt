/*
 * Room data access for the prompt history table, where getAll returns rows newest first by
 * modify_time. All four calls suspend, so they run from coroutines.
 */
package com.dranonix.art.generator.bean.prompt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface Text2ArtHistoryPromptDao {
    /**
     * With REPLACE, inserting a row whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(prompt: Text2ArtHistoryPrompt)

    @Query("SELECT * FROM text2art_history_prompts ORDER BY modify_time DESC")
    suspend fun getAll(): List<Text2ArtHistoryPrompt>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(prompt: Text2ArtHistoryPrompt)

    @Delete
    suspend fun delete(prompt: Text2ArtHistoryPrompt)
}
