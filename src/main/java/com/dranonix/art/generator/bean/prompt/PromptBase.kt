/*
 * One Room database holds the four prompt history tables, hands out a DAO for each table, and
 * gives the whole process a single instance through getDatabase.
 */
package com.dranonix.art.generator.bean.prompt

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Adding an entity or changing a column requires raising this version, and the builder below
 * registers no migration.
 */
@Database(entities = [Text2ArtHistoryPrompt::class,Img2ImgHistoryPrompt::class,OtherHistoryPrompt::class,Pix2PixHistoryPrompt::class], version = 2, exportSchema = false)
abstract class PromptBase: RoomDatabase() {
    abstract fun text2ArtHPDao(): Text2ArtHistoryPromptDao
    abstract fun img2ImgHPDao(): Img2ImgHistoryPromptDao
    abstract fun otherHPDao(): OtherHistoryPromptDao
    abstract fun pix2PixHPDao(): Pix2PixHistoryPromptDao

    companion object {
        @Volatile
        private var INSTANCE: PromptBase? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked first check see a fully
         * built instance, and the second check inside the lock stops two threads from each
         * building a database.
         */
        fun getDatabase(context: Context): PromptBase {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        PromptBase::class.java,
                        "prompt_history_database"
                    )
                        .build()
                }
            }
            return INSTANCE!!
        }

    }
}
