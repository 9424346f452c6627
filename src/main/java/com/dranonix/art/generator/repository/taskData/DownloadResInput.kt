package com.dranonix.art.generator.repository.taskData

/**
 * 需要下载的资源
 */
data class DownloadResInput(
    var downloadResItems: MutableList<DownloadResItem> = mutableListOf()
)
