/*
 * Describes something a task must have locally, either a file fetched from a url or a loaded
 * runtime environment, and reports whether it is still missing. Files are checked on disk, while
 * the base and VNN environments are checked through the service from ServiceLocator.
 */
package com.dranonix.art.generator.bean.task

import android.text.TextUtils
import com.dranonix.art.generator.manager.ServiceLocator
import java.io.File

/**
 * 待下载模型信息
 */
data class TaskModelDownloadMessage(
    val type: Int,
    val url: String? = null,
    val path: String? = null,
    val unZipPath: String? = null,
    val forced: Boolean = true
) {
    companion object {
        const val DOWNLOAD_TYPE_ENV_VNN = 3
        const val DOWNLOAD_TYPE_ENV_BASE = 2
        /**
         * Same value as DOWNLOAD_TYPE_ENV_BASE, so it takes the base branch everywhere.
         */
        const val DOWNLOAD_TYPE_ENV_CUTOUT = 2
        const val DOWNLOAD_TYPE_URL_PATH_UNZIP = 1
        const val DOWNLOAD_TYPE_URL_PATH = 0
    }

    /**
     * Unknown types always count as missing, while a file entry with an empty url or path counts
     * as present.
     */
    fun hasNotBeenDownloaded() = when (type) {
        DOWNLOAD_TYPE_URL_PATH -> {
            !TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && !File(path!!).exists()
        }

        DOWNLOAD_TYPE_URL_PATH_UNZIP -> {
            !TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(unZipPath) && !File(
                unZipPath!!
            ).exists()
        }

        DOWNLOAD_TYPE_ENV_BASE -> {
            !ServiceLocator.getService().isBaseLoaded()
        }

        DOWNLOAD_TYPE_ENV_VNN -> {
            !ServiceLocator.getService().isVnnLoaded()
        }

        else -> true
    }

    override fun toString() = when (type) {
        DOWNLOAD_TYPE_URL_PATH -> {
            "$url, ${!hasNotBeenDownloaded()}"
        }

        DOWNLOAD_TYPE_URL_PATH_UNZIP -> {
            "$url, ${!hasNotBeenDownloaded()}"
        }

        DOWNLOAD_TYPE_ENV_BASE -> {
            "initBase, ${!hasNotBeenDownloaded()}"
        }

        DOWNLOAD_TYPE_ENV_VNN -> {
            "initVnn, ${!hasNotBeenDownloaded()}"
        }

        else -> "unknown"
    }

    /**
     * Equality compares the url or environment label plus the present flag, so path, unZipPath and
     * forced are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TaskModelDownloadMessage) {
            other.toString() == this.toString()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }
}
