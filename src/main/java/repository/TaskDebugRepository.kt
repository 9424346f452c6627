/*
 * Forwards draft-record reads and writes to the DAO of a Room database in the file
 * alvibex_debug.db, keyed by project id, read once or observed as a Flow.
 */
package repository

import android.content.Context
import androidx.room.Room
import com.dranonix.art.generator.room.AppDatabase
import kotlinx.coroutines.flow.Flow
import model.DraftRecord

/** The debug records, in the app database "alvibex_debug.db" (AppDatabase_Impl). */
class TaskDebugRepository(context: Context) {

    /**
     * A schema version change drops the existing data rather than migrating it.
     */
    private val dao = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "alvibex_debug.db")
        .fallbackToDestructiveMigration()
        .build()
        .getDao()

    fun insert(record: DraftRecord) = dao.insert(record)

    fun update(record: DraftRecord) = dao.update(record)

    fun findByProjectId(projectId: Long): DraftRecord? = dao.getByProjectId(projectId)

    fun observeRecords(projectId: Long): Flow<DraftRecord> = dao.observeByProjectId(projectId)
}
