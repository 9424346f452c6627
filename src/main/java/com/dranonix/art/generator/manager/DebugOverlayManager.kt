/*
 * When the container's context is a ComponentActivity, the constructor adds a translucent text
 * panel and binds the activity's TaskDebugMessageViewModel to the project. It then collects the
 * view model's flow for the activity's lifetime and rewrites the panel with describe's text on
 * each emission.
 */
package com.dranonix.art.generator.manager

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dranonix.art.generator.vm.TaskDebugMessageViewModel
import kotlinx.coroutines.launch
import model.DraftRecord
import repository.TaskDebugRepository

/**
 * Debug overlay of one generation task: adds a text panel to the container that shows what the
 * project's task sent and got back (the TaskDebugRepository record), refreshed as the record
 * changes. Screens create it only while DebugFlags.debugMode is on.
 */
class DebugOverlayManager(projectId: Long, container: ViewGroup) {

    init {
        // With any other context, such as a wrapper around the activity, nothing is added and the
        // overlay stays silent.
        val activity = container.context as? ComponentActivity
        if (activity != null) {
            val panel = TextView(activity).apply {
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.argb(160, 0, 0, 0))
                textSize = 10f
            }
            container.addView(panel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // The view model is scoped to the activity, so overlays in one activity share the same
            // instance.
            val viewModel = ViewModelProvider(activity)[TaskDebugMessageViewModel::class.java]
            viewModel.bindProject(TaskDebugRepository(activity), projectId)
            // lifecycleScope runs on the main thread, so setting the panel text here is allowed;
            // collection stops when the activity is destroyed.
            activity.lifecycleScope.launch {
                viewModel.getDebugMessageFlow().collect { record -> panel.text = describe(projectId, record) }
            }
        }
    }

    /**
     * Fields that are null or empty are left out. The project and detection lines always stay: the
     * detection entry holds at least a space. For example, a record with task "t1" and no prompt
     * gives "project: 5", "task: t1" and "detection: …" lines.
     */
    private fun describe(projectId: Long, record: DraftRecord?): String {
        if (record == null) return "project $projectId: no task record"
        return listOf(
            "project" to record.projectId.toString(),
            "task" to record.taskId,
            "prompt" to record.submitPrompt,
            "img2txt" to record.img2TxtPrompt,
            "scenes" to record.sceneIdList,
            "upload host" to record.uploadResHost,
            "images" to record.imageUrls,
            "download" to record.downloadUrl,
            "detection" to "${record.imageDetectionResult} ${record.imageDetectionResultMessage ?: ""}",
            "task json" to record.taskJson
        ).filter { !it.second.isNullOrEmpty() }.joinToString("\n") { "${it.first}: ${it.second}" }
    }
}
