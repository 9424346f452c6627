/*
 * Describes one resource to fetch: its URL, where to save it, and an optional unzip folder.
 */
package com.dranonix.art.generator.repository.taskData

import com.fasterxml.jackson.annotation.JsonIgnore
import app.fileutils.FileUtils

/**
 * 下载资源
 */
data class DownloadResItem(
    val savePath: String = "",
    val resUrl: String = "",
    val unZipFolder: String? = null,
) {
    /**
     * When an unzip folder is given, only that folder counts, so a saved but unextracted archive
     * returns false.
     */
    @JsonIgnore
    fun isDownloaded() =
        if (unZipFolder != null) FileUtils.isFileExists(unZipFolder) else FileUtils.isFileExists(savePath)
}
