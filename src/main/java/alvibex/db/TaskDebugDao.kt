package alvibex.db

import kotlinx.coroutines.flow.Flow
import model.DraftRecord

/** The debug table's DAO; TaskDebugDaoImpl is its implementation. */
interface TaskDebugDao {
    fun insert(task: DraftRecord)

    fun update(task: DraftRecord)

    fun getByProjectId(projectId: Long): DraftRecord?

    fun observeByProjectId(projectId: Long): Flow<DraftRecord>
}
