/*
 * Room DAO for img2img prompts: Room generates the implementation, every call suspends, and getAll
 * returns rows newest first by modifyTime.
 */
package com.dranonix.art.generator.bean.prompt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface Img2ImgHistoryPromptDao {
    @Insert
    suspend fun insert(prompt: Img2ImgHistoryPrompt)

    @Query("SELECT * FROM img2img_history_prompts ORDER BY modifyTime DESC")
    suspend fun getAll(): List<Img2ImgHistoryPrompt>

    @Delete
    suspend fun delete(prompt: Img2ImgHistoryPrompt)

    /**
     * Update and delete match rows by primary key, so the object passed in must carry the id that
     * Room assigned.
     */
    @Update
    suspend fun update(prompt: Img2ImgHistoryPrompt)
}
