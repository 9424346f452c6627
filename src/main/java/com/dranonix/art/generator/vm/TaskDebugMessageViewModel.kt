/*
 * Relays the records a repository observes for one project into a state flow, which is null until
 * the first record arrives. Each call to bindProject starts another collector in viewModelScope,
 * and every record is logged before it is stored.
 */
package com.dranonix.art.generator.vm

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import model.DraftRecord
import repository.TaskDebugRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TaskDebugMessageViewModel : ViewModel() {

    private val debugMessages = MutableStateFlow<DraftRecord?>(null)

    fun bindProject(
        taskDebugRepository: TaskDebugRepository,
        projectId: Long
    ) {
        viewModelScope.launch {
            taskDebugRepository.observeRecords(projectId).collect {
                Log.e("qwe123456", "bindProject: $it")
                debugMessages.emit(it)
            }
        }
    }

    fun getDebugMessageFlow(): Flow<DraftRecord?> = debugMessages
}
