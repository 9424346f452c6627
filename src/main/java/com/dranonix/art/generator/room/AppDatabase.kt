/*
 * Room database exposing a single DAO, TaskDebugDao, through getDao.
 */
package com.dranonix.art.generator.room

import androidx.room.RoomDatabase
import alvibex.db.TaskDebugDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun getDao(): TaskDebugDao
}
